/*
 * An immutable holder for one favourite channel's fields, all set through the single constructor.
 */
package app.player;

/** A live channel to add to a user's favourites (ViewModelSuspendLambda case 9). */
public final class FavoriteEntry {
    public final String userId;
    public final int streamId;
    public final String name;
    public final String icon;
    public final String categoryId;
    public final int position;

    /**
     * The arguments are stored as given. Nothing here checks for null strings or negative ids.
     */
    public FavoriteEntry(String userId, int streamId, String name, String icon, String categoryId, int position) {
        this.userId = userId;
        this.streamId = streamId;
        this.name = name;
        this.icon = icon;
        this.categoryId = categoryId;
        this.position = position;
    }
}
