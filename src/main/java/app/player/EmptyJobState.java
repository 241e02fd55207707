package app.player;

/**
 * Job state with no handler list; toString gives "Empty{Active}" or "Empty{New}".
 */
public final class EmptyJobState implements IncompleteState {
    public final boolean active;

    public EmptyJobState(boolean active) {
        this.active = active;
    }

    @Override
    public final JobNodeList getList() {
        return null;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final String toString() {
        return StringSuffix.appendAndBuild(new StringBuilder("Empty{"), this.active ? "Active" : "New", '}');
    }
}
