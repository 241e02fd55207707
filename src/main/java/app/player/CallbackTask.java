package app.player;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.compose.runtime.State;
import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.ui.platform.CompositionLocalsKt;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlinx.serialization.descriptors.SerialDescriptor;

/**
 * One dispatcher for many unrelated no-argument callbacks; kind picks the branch and fixes the
 * runtime type of target, so a mismatched pair fails with ClassCastException inside invoke.
 */
public final class CallbackTask extends ChannelRequest implements PlaybackCallback {
    public final int kind;
    public final Object target;

    public CallbackTask(Object target, int kind) {
        super(0);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Every branch returns a value; side-effect branches return Unit.INSTANCE so callers always
     * get a non-null result.
     */
    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    ((PendingAction) this.target).invoke();
                    return Unit.INSTANCE;
                }
                case 1: {
                    // Flags this node's children as needing layout in the measure pass and, when
                    // one exists, the lookahead pass too.
                    LayoutDelegate delegate = ((androidx.compose.ui.node.o) this.target).A;
                    delegate.measurePass.childrenDirty = true;
                    LookaheadPass lookahead = delegate.lookaheadPass;
                    if (lookahead != null) {
                        lookahead.childrenDirty = true;
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    MeasurePass measurePass = (MeasurePass) this.target;
                    LayoutDelegate delegate = measurePass.layoutDelegate;
                    androidx.compose.ui.node.o root = delegate.layoutNode;
                    // Place order restarts at zero for each placement pass of this parent.
                    delegate.nextPlaceOrder = 0;
                    MutableVector children = delegate.layoutNode.m();
                    int size = children.getSize();
                    if (size > 0) {
                        Object[] content = children.getContent();
                        int i = 0;
                        // Reset each child before placement: Integer.MAX_VALUE marks "not placed
                        // this pass", and the old order is kept to detect reordering afterwards.
                        do {
                            MeasurePass child = ((androidx.compose.ui.node.o) content[i]).A.measurePass;
                            child.previousPlaceOrder = child.placeOrder;
                            child.placeOrder = Integer.MAX_VALUE;
                            child.placedByParent = false;
                            // A child measured by the parent with state 2 is moved to state 3
                            // before placement runs.
                            if (child.measuredByParent == 2) {
                                child.measuredByParent = 3;
                            }
                        } while (++i < size);
                    }
                    MutableVector children2 = root.m();
                    int size2 = children2.getSize();
                    if (size2 > 0) {
                        Object[] content = children2.getContent();
                        int i = 0;
                        do {
                            ((androidx.compose.ui.node.o) content[i]).A.measurePass.alignmentLines.usedDuringParentLayout = false;
                        } while (++i < size2);
                    }
                    // Placement must run after the resets above and before the comparison below,
                    // or previousPlaceOrder and the current order would match by accident.
                    measurePass.innerCoordinator().measureResult().placeChildren();
                    MutableVector children3 = root.m();
                    int size3 = children3.getSize();
                    if (size3 > 0) {
                        Object[] content = children3.getContent();
                        int i = 0;
                        do {
                            androidx.compose.ui.node.o child = (androidx.compose.ui.node.o) content[i];
                            // A changed place order invalidates the parent's drawing order; a
                            // child still at Integer.MAX_VALUE was not placed this pass and is
                            // marked not placed.
                            if (child.A.measurePass.previousPlaceOrder != child.j()) {
                                root.B();
                                root.q();
                                if (child.j() == Integer.MAX_VALUE) {
                                    child.A.measurePass.markNotPlaced();
                                }
                            }
                        } while (++i < size3);
                    }
                    MutableVector children4 = root.m();
                    int size4 = children4.getSize();
                    if (size4 > 0) {
                        Object[] content = children4.getContent();
                        int i = 0;
                        do {
                            AlignmentLinesState lines = ((androidx.compose.ui.node.o) content[i]).A.measurePass.alignmentLines;
                            // Saved last so the next pass can tell whether alignment-line use
                            // during parent layout changed.
                            lines.previousUsedDuringParentLayout = lines.usedDuringParentLayout;
                        } while (++i < size4);
                    }
                    return Unit.INSTANCE;
                }
                case 3: {
                    LayoutDelegate delegate = (LayoutDelegate) this.target;
                    delegate.outerCoordinator().measure(delegate.measureConstraints);
                    return Unit.INSTANCE;
                }
                case 4:
                    return new SaveableRegistryEntry((SaveableStateRegistry) this.target, NoOpCallback.INSTANCE);
                case 5: {
                    ((TextChangeHandler) this.target).invoke("");
                    return Unit.INSTANCE;
                }
                case 6: {
                    ModifierLocalTracker tracker = (ModifierLocalTracker) this.target;
                    MutableVector insertedKeys = tracker.insertedKeys;
                    MutableVector insertedNodes = tracker.insertedNodes;
                    MutableVector removedKeys = tracker.removedKeys;
                    // Cleared first so an invalidation raised while consumers update schedules a
                    // new pass instead of being lost.
                    tracker.invalidated = false;
                    // A set, so a consumer reached through several keys is updated only once.
                    HashSet<CompatNode> toUpdate = new HashSet<>();
                    MutableVector removedNodes = tracker.removedNodes;
                    int size = removedNodes.getSize();
                    if (size > 0) {
                        Object[] content = removedNodes.getContent();
                        int i = 0;
                        do {
                            androidx.compose.ui.node.o node = (androidx.compose.ui.node.o) content[i];
                            // removedKeys and removedNodes are parallel vectors; index i in one
                            // matches index i in the other.
                            LocalKey key = (LocalKey) removedKeys.getContent()[i];
                            // Only attached nodes are walked; detached ones have no consumers to
                            // invalidate.
                            if (node.z.head.isAttached()) {
                                ModifierLocalTracker.invalidateConsumers(node.z.head, key, toUpdate);
                            }
                        } while (++i < size);
                    }
                    // Both vectors of each pair are cleared together so their indices stay
                    // aligned.
                    removedNodes.clear();
                    removedKeys.clear();
                    int insertedSize = insertedNodes.getSize();
                    if (insertedSize > 0) {
                        Object[] content = insertedNodes.getContent();
                        int i = 0;
                        do {
                            AttachableNode node = (CompatNode) content[i];
                            LocalKey key = (LocalKey) insertedKeys.getContent()[i];
                            if (node.isAttached()) {
                                ModifierLocalTracker.invalidateConsumers(node, key, toUpdate);
                            }
                        } while (++i < insertedSize);
                    }
                    insertedNodes.clear();
                    insertedKeys.clear();
                    // Consumers are updated only after both lists are drained, so each sees the
                    // final state.
                    for (CompatNode node : toUpdate) {
                        node.updateConsumer();
                    }
                    return Unit.INSTANCE;
                }
                case 7: {
                    ((TextCallback) this.target).invoke("");
                    return Unit.INSTANCE;
                }
                case 8: {
                    BackStackEntry entry = (BackStackEntry) this.target;
                    Context context = entry.context;
                    // A null context gives a null Application, and so does an application context
                    // that is not an Application.
                    Context appContext = context != null ? context.getApplicationContext() : null;
                    return new SavedStateFactory(
                            appContext instanceof Application ? (Application) appContext : null,
                            entry,
                            entry.defaultArguments());
                }
                case 9:
                    return ((ValueHolder) this.target).value;
                case 10:
                    return ((ValueFactory) this.target).create();
                case 11: {
                    Coordinator wrappedBy = ((Coordinator) this.target).wrappedBy;
                    if (wrappedBy != null) {
                        wrappedBy.invalidateLayer();
                    }
                    return Unit.INSTANCE;
                }
                case 12: {
                    ((UnaryCallback) this.target).invoke(Coordinator.LAYER_SCOPE);
                    return Unit.INSTANCE;
                }
                case 13:
                    return CoroutineUtils.buildDescriptor("kotlin.Unit", SerialKinds.OBJECT, new SerialDescriptor[0], new SerializerLambda((ObjectSerializerImpl) this.target, 12));
                case 14: {
                    ((DeferredAction) this.target).invoke();
                    return Unit.INSTANCE;
                }
                case 15: {
                    View view = (View) this.target;
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    return Unit.INSTANCE;
                }
                case 16: {
                    PopupWindowLayout popup = (PopupWindowLayout) this.target;
                    return PopupWindowLayout.parentCoordinates(popup) != null && popup.getPopupContentSize_bOM6tXw() != null;
                }
                case 17: {
                    File file = (File) ((FileSupplier) this.target).invoke();
                    // Only a name whose text after the last '.' is exactly "preferences_pb"
                    // passes; a name with no dot yields "" and throws.
                    if (StringUtils.substringAfterLast(file.getName(), '.', "").equals("preferences_pb")) {
                        return file;
                    }
                    throw new IllegalStateException(("File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb").toString());
                }
                case 18: {
                    ClasspathFileSystem resources = (ClasspathFileSystem) this.target;
                    ClassLoader currentThreadClassLoader = resources.classLoader;
                    BaseFileSystem actualFileSystem = resources.systemFileSystem;
                    // Lists the classpath roots; only file: URLs become directory entries, and
                    // other protocols are dropped.
                    ArrayList classPathRoots = Collections.list(currentThreadClassLoader.getResources(""));
                    ArrayList localFiles = new ArrayList<>();
                    int n = classPathRoots.size();
                    int rootIndex = 0;
                    while (rootIndex < n) {
                        URL url = (URL) classPathRoots.get(rootIndex);
                        rootIndex++;
                        FileInfo fileInfo;
                        if (!ValueChecks.areEqual(url.getProtocol(), "file")) {
                            fileInfo = null;
                        } else {
                            FilePath path = PathUtils.toPath(new File(url.toURI()));
                            fileInfo = new FileInfo(actualFileSystem, path);
                        }
                        if (fileInfo != null) {
                            localFiles.add(fileInfo);
                        }
                    }
                    // Each jar on the classpath is found through its manifest; a URL of the form
                    // jar:file:...!/... gives the jar path between "jar:" (4 chars) and the '!'.
                    ArrayList manifests = Collections.list(currentThreadClassLoader.getResources("META-INF/MANIFEST.MF"));
                    ArrayList zipFiles = new ArrayList<>();
                    int manifestCount = manifests.size();
                    int manifestIndex = 0;
                    while (manifestIndex < manifestCount) {
                        String urlString = ((URL) manifests.get(manifestIndex)).toString();
                        manifestIndex++;
                        FileInfo zipRoot = null;
                        if (StringSearch.startsWith(urlString, "jar:file:", false)) {
                            int suffixStart = StringUtils.lastIndexOf(urlString, 6, "!");
                            if (suffixStart != -1) {
                                FilePath zipPath = PathUtils.toPath(new File(URI.create(urlString.substring(4, suffixStart))));
                                FileAccessHandle fileHandle = actualFileSystem.openReadOnly(zipPath);
                                ZipArchiveFileSystem zipFileSystem;
                                try {
                                    // Scan backwards from the end of the file for the end of central directory record.
                                    long scanOffset = fileHandle.size() - 22;
                                    if (scanOffset < 0L) {
                                        throw new IOException("not a zip: size=" + fileHandle.size());
                                    }
                                    // The trailing comment is at most 65535 bytes, so the search
                                    // never goes more than 64 KiB before the last possible record
                                    // start.
                                    long stopOffset = Math.max(scanOffset - 65536L, 0L);
                                    ZipEndRecord record;
                                    int commentLength;
                                    while (true) {
                                        BufferedByteSource source = new BufferedByteSource(fileHandle.source(scanOffset));
                                        try {
                                            if (source.readIntLe() == 101010256) {
                                                int diskNumber = source.readShortLe() & 0xffff;
                                                int diskWithCentralDir = source.readShortLe() & 0xffff;
                                                long entryCount = source.readShortLe() & 0xffff;
                                                int totalEntryCount = source.readShortLe() & 0xffff;
                                                // Archives split across disks are rejected: both
                                                // disk numbers must be 0 and both entry counts must
                                                // agree.
                                                if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                                                    throw new IOException("unsupported zip: spanned");
                                                }
                                                // Skips the 4-byte central directory size, which is
                                                // not used.
                                                source.skip(4L);
                                                long centralDirectoryOffset = source.readIntLe() & 0xffffffffL;
                                                commentLength = source.readShortLe() & 0xffff;
                                                record = new ZipEndRecord(entryCount, centralDirectoryOffset, commentLength);
                                                source.readUtf8(commentLength);
                                                break;
                                            }
                                        } finally {
                                            source.close();
                                        }
                                        // Steps back one byte at a time until the signature
                                        // matches or the stop offset is passed.
                                        scanOffset--;
                                        if (scanOffset < stopOffset) {
                                            throw new IOException("not a zip: end of central directory signature not found");
                                        }
                                    }
                                    // A zip64 locator, if present, points to the zip64 end of central directory record.
                                    long locatorOffset = scanOffset - 20;
                                    if (locatorOffset > 0L) {
                                        BufferedByteSource locator = new BufferedByteSource(fileHandle.source(locatorOffset));
                                        try {
                                            if (locator.readIntLe() == 117853008) {
                                                int diskWithCentralDir = locator.readIntLe();
                                                long zip64RecordOffset = locator.readLongLe();
                                                // A total disk count other than 1 means a spanned
                                                // archive.
                                                if (locator.readIntLe() != 1 || diskWithCentralDir != 0) {
                                                    throw new IOException("unsupported zip: spanned");
                                                }
                                                BufferedByteSource zip64Source = new BufferedByteSource(fileHandle.source(zip64RecordOffset));
                                                try {
                                                    int signature = zip64Source.readIntLe();
                                                    if (signature != 101075792) {
                                                        throw new IOException("bad zip: expected "
                                                                + InternalHelpers.hex(101075792) + " but was " + InternalHelpers.hex(signature));
                                                    }
                                                    // Skips the 8-byte record size and the two 2-byte
                                                    // version fields.
                                                    zip64Source.skip(12L);
                                                    int diskNumber = zip64Source.readIntLe();
                                                    int centralDirDisk = zip64Source.readIntLe();
                                                    long entryCount = zip64Source.readLongLe();
                                                    if (entryCount != zip64Source.readLongLe() || diskNumber != 0 || centralDirDisk != 0) {
                                                        throw new IOException("unsupported zip: spanned");
                                                    }
                                                    // Skips the 8-byte central directory size.
                                                    zip64Source.skip(8L);
                                                    long centralDirectoryOffset = zip64Source.readLongLe();
                                                    // Zip64 values replace the 16- and 32-bit ones, but
                                                    // the comment length comes from the classic record.
                                                    record = new ZipEndRecord(entryCount, centralDirectoryOffset, commentLength);
                                                } catch (Throwable e) {
                                                    CloseUtils.closeFinally(zip64Source, e);
                                                    throw e;
                                                }
                                                zip64Source.close();
                                            }
                                        } catch (Throwable e) {
                                            CloseUtils.closeFinally(locator, e);
                                            throw e;
                                        }
                                        locator.close();
                                    }
                                    long centralDirectoryOffset = record.centralDirectoryOffset;
                                    ArrayList entries = new ArrayList<>();
                                    BufferedByteSource centralDirectory = new BufferedByteSource(fileHandle.source(centralDirectoryOffset));
                                    try {
                                        long entryCount = record.entryCount;
                                        for (long i = 0L; i < entryCount; i++) {
                                            ZipEntryInfo entry = InternalHelpers.readEntry(centralDirectory);
                                            // A local header can never lie at or after the central
                                            // directory; if one does, the archive is corrupt.
                                            if (entry.offset >= centralDirectoryOffset) {
                                                throw new IOException("bad zip: local file header offset >= central directory offset");
                                            }
                                            if (PathUtils.shouldKeep(entry.canonicalPath)) {
                                                entries.add(entry);
                                            }
                                        }
                                    } catch (Throwable e) {
                                        CloseUtils.closeFinally(centralDirectory, e);
                                        throw e;
                                    }
                                    centralDirectory.close();
                                    LinkedHashMap entryIndex = InternalHelpers.buildIndex(entries);
                                    zipFileSystem = new ZipArchiveFileSystem(zipPath, actualFileSystem, entryIndex);
                                } catch (Throwable e) {
                                    CloseUtils.closeFinally(fileHandle, e);
                                    throw e;
                                }
                                // The handle is closed once the index is built; on failure the
                                // catch above closes it and keeps the original error.
                                fileHandle.close();
                                zipRoot = new FileInfo(zipFileSystem, ClasspathFileSystem.ROOT_PATH);
                            }
                        }
                        if (zipRoot != null) {
                            zipFiles.add(zipRoot);
                        }
                    }
                    // Directory roots come before jar roots in the result.
                    return CollectionUtils.concat(localFiles, zipFiles);
                }
                case 19: {
                    StatusTracker status = ((StateOwner) this.target).status;
                    boolean inProgress = true;
                    // In progress unless primary is idle, the pending flag is false, and secondary
                    // is either absent or idle.
                    if (!status.primary.isInProgress() && !(Boolean) status.pendingFlag.getValue()) {
                        ProgressTracker secondary = status.secondary;
                        if (secondary != null ? !secondary.isInProgress() : true) {
                            inProgress = false;
                        }
                    }
                    return inProgress;
                }
                case 20: {
                    LocalValues.currentValueOf((LocalConsumerNode) this.target, CompositionLocalsKt.getLocalDensity());
                    return Unit.INSTANCE;
                }
                case 21: {
                    DescriptorOwner owner = (DescriptorOwner) this.target;
                    return InternalHelpers.descriptorFor(owner, owner.serialName);
                }
                case 22: {
                    ((FileSupplier) this.target).invoke();
                    return Unit.INSTANCE;
                }
                case 23: {
                    ((QueryCallback) this.target).invoke("");
                    return Unit.INSTANCE;
                }
                case 24: {
                    ((DeferredAction) this.target).invoke();
                    return Unit.INSTANCE;
                }
                case 25:
                    return ((PlayerSettingsHolder) this.target).context.getSharedPreferences("cb_player_settings", 0);
                case 26: {
                    ((NavigationLambda) this.target).invoke();
                    return Unit.INSTANCE;
                }
                case 27: {
                    SizedContentState sized = (SizedContentState) this.target;
                    State sizeState = sized.sizeState;
                    // Returns null while the size is unspecified or empty, so the factory only
                    // ever gets a real size.
                    return ((SizeUtils) sizeState.getValue()).packedValue == SizeUtils.UNSPECIFIED
                            || SizeUtils.isEmpty(((SizeUtils) sizeState.getValue()).packedValue) ? null
                            : sized.factory.create(((SizeUtils) sizeState.getValue()).packedValue);
                }
                case 28: {
                    File file = (File) ((PlaybackCallback) ((ViewModelFactory) this.target).produceFile).invoke();
                    String absolutePath = file.getAbsolutePath();
                    // The lock makes check-then-add atomic, so two stores for the same absolute
                    // path can never both register.
                    synchronized (ViewModelFactory.ACTIVE_FILES_LOCK) {
                        Set activeFiles = ViewModelFactory.ACTIVE_FILES;
                        if (activeFiles.contains(absolutePath)) {
                            throw new IllegalStateException(("There are multiple DataStores active for the same file: " + file + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).").toString());
                        }
                        activeFiles.add(absolutePath);
                    }
                    return file;
                }
                default: {
                    SubcompositionState lambdaManager = ((SubcomposeStateHolder) this.target).getState();
                    androidx.compose.ui.node.o root = lambdaManager.root;
                    int lambdasSize = root.g().size();
                    // A mismatch between the known and actual child counts forces every tracked
                    // slot to recompose, and the root's layout is requested if it is not already
                    // pending.
                    if (lambdaManager.knownChildCount != lambdasSize) {
                        Iterator iterator = lambdaManager.nodeStates.entrySet().iterator();
                        while (iterator.hasNext()) {
                            NodeState state = (NodeState) ((Map.Entry) iterator.next()).getValue();
                            state.forceRecompose = true;
                        }
                        if (!root.A.I) {
                            androidx.compose.ui.node.o.J(root, false, 3);
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable e) {
            // Rethrows checked exceptions, such as the IOException and URISyntaxException from the
            // classpath scan, without wrapping them.
            throw sneakyThrow(e);
        }
    }

    /**
     * Generic cast erases the checked type, letting any Throwable escape a method that declares
     * none.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
