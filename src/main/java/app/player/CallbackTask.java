/*
 * Wraps one target object and a kind code so that a single no-argument function can run any of
 * several small Compose, navigation, Android view, preferences and class-path tasks. invoke
 * switches on the kind and casts the target to the type that branch expects. It then either
 * performs a side effect and returns Unit or returns a computed value. Any throwable raised inside
 * a branch, checked or not, leaves invoke unwrapped through sneakyThrow. The target's runtime type
 * must match the kind, since a mismatch fails with ClassCastException at the cast.
 */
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

import androidx.compose.ui.graphics.GraphicsLayerScopeKt;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNodeKt;
import androidx.compose.ui.node.DrawModifierNode;
import androidx.compose.ui.node.DrawModifierNodeKt;
import androidx.compose.ui.node.LayoutModifierNode;
import androidx.compose.ui.node.LayoutModifierNodeKt;
import androidx.navigation.NavBackStackEntry;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import okio.FileSystem;
import okio.Okio;
import okio.Path;

public final class CallbackTask extends Lambda implements Function0 {
    /**
     * Selects the branch in invoke; kinds with no case of their own end in
     * UnsupportedOperationException.
     */
    public final int kind;
    public final Object target;

    public CallbackTask(Object target, int kind) {
        // Arity 0 matches the Function0 contract.
        super(0);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // The try lets checked exceptions from the class-path scan pass through a method that
        // declares none, such as IOException from getResources or URISyntaxException from toURI.
        try {
            switch (this.kind) {
                case 0: {
                    ((Function0) this.target).invoke();
                    return Unit.INSTANCE;
                }
                case 1: {
                    // Asks for this node's children to be laid out again.
                    LayoutModifierNodeKt.invalidatePlacement((LayoutModifierNode) this.target);
                    return Unit.INSTANCE;
                }
                case 2: {
                    ((MeasureResult) this.target).placeChildren();
                    return Unit.INSTANCE;
                }
                case 3: {
                    LayoutModifierNodeKt.remeasureSync((LayoutModifierNode) this.target);
                    return Unit.INSTANCE;
                }
                case 4:
                    // Returns the target itself, so the caller gets back the registry this task
                    // was built with.
                    return (SaveableStateRegistry) this.target;
                case 5: {
                    ((Function1) this.target).invoke("");
                    return Unit.INSTANCE;
                }
                case 7: {
                    ((Function1) this.target).invoke("");
                    return Unit.INSTANCE;
                }
                case 8: {
                    // Returns the back stack entry's default ViewModel factory rather than Unit.
                    return ((NavBackStackEntry) this.target).getDefaultViewModelProviderFactory();
                }
                case 11: {
                    DrawModifierNodeKt.invalidateDraw((DrawModifierNode) this.target);
                    return Unit.INSTANCE;
                }
                case 12: {
                    ((Function1) this.target).invoke(GraphicsLayerScopeKt.GraphicsLayerScope());
                    return Unit.INSTANCE;
                }
                case 13:
                    // Ignores the target; the result is the descriptor of the Unit serializer.
                    return BuiltinSerializersKt.serializer(Unit.INSTANCE).getDescriptor();
                case 14: {
                    ((Function0) this.target).invoke();
                    return Unit.INSTANCE;
                }
                case 15: {
                    View view = (View) this.target;
                    // Both flags are set so the view can take focus both from key navigation and
                    // from touch.
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    return Unit.INSTANCE;
                }
                case 17: {
                    File file = (File) ((Function0) this.target).invoke();
                    // The part after the last dot must equal preferences_pb:
                    // settings.preferences_pb passes, settings.pb fails, and a name with no dot
                    // yields an empty string and fails.
                    if (StringsKt.substringAfterLast(file.getName(), '.', "").equals("preferences_pb")) {
                        return file;
                    }
                    throw new IllegalStateException(("File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb").toString());
                }
                case 18: {
                    ClassLoader currentThreadClassLoader = (ClassLoader) this.target;
                    FileSystem actualFileSystem = FileSystem.SYSTEM;
                    // Step one takes every class-path root the loader reports for the empty
                    // resource name; only file: URLs are kept, each as a directory path on the
                    // system file system.
                    ArrayList classPathRoots = Collections.list(currentThreadClassLoader.getResources(""));
                    ArrayList localFiles = new ArrayList<>();
                    int n = classPathRoots.size();
                    int rootIndex = 0;
                    while (rootIndex < n) {
                        URL url = (URL) classPathRoots.get(rootIndex);
                        rootIndex++;
                        Pair fileInfo;
                        if (!"file".equals(url.getProtocol())) {
                            fileInfo = null;
                        } else {
                            Path path = Path.get(new File(url.toURI()));
                            fileInfo = new Pair(actualFileSystem, path);
                        }
                        if (fileInfo != null) {
                            localFiles.add(fileInfo);
                        }
                    }
                    // Step two treats each manifest URL of the form
                    // jar:file:...!/META-INF/MANIFEST.MF as naming a jar. For
                    // jar:file:/a/b.jar!/META-INF/MANIFEST.MF, substring(4, index of '!') drops
                    // the jar: prefix and leaves file:/a/b.jar, which is opened as a zip file
                    // system rooted at /.
                    ArrayList manifests = Collections.list(currentThreadClassLoader.getResources("META-INF/MANIFEST.MF"));
                    ArrayList zipFiles = new ArrayList<>();
                    int manifestCount = manifests.size();
                    int manifestIndex = 0;
                    while (manifestIndex < manifestCount) {
                        String urlString = ((URL) manifests.get(manifestIndex)).toString();
                        manifestIndex++;
                        Pair zipRoot = null;
                        if (StringsKt.startsWith(urlString, "jar:file:", false)) {
                            int suffixStart = urlString.lastIndexOf('!');
                            // A manifest URL without '!' is skipped rather than opened.
                            if (suffixStart != -1) {
                                Path zipPath = Path.get(new File(URI.create(urlString.substring(4, suffixStart))));
                                FileSystem zipFileSystem = Okio.openZip(actualFileSystem, zipPath);
                                zipRoot = new Pair(zipFileSystem, Path.get("/"));
                            }
                        }
                        if (zipRoot != null) {
                            zipFiles.add(zipRoot);
                        }
                    }
                    // Directory roots come first, then jar roots, each as a pair of file system
                    // and root path.
                    return CollectionsKt.plus(localFiles, zipFiles);
                }
                case 20: {
                    // The density value is read and then discarded.
                    CompositionLocalConsumerModifierNodeKt.currentValueOf((CompositionLocalConsumerModifierNode) this.target, CompositionLocalsKt.getLocalDensity());
                    return Unit.INSTANCE;
                }
                case 22: {
                    ((Function0) this.target).invoke();
                    return Unit.INSTANCE;
                }
                case 23: {
                    ((Function1) this.target).invoke("");
                    return Unit.INSTANCE;
                }
                case 24: {
                    ((Function0) this.target).invoke();
                    return Unit.INSTANCE;
                }
                case 25:
                    // Mode 0 is Context.MODE_PRIVATE; the preferences file name is fixed.
                    return ((PlayerSettingsHolder) this.target).context.getSharedPreferences("cb_player_settings", 0);
                case 26: {
                    ((NavigationLambda) this.target).invoke();
                    return Unit.INSTANCE;
                }
                default:
                    // Kinds 6, 16, 21, 27, 28 and the former default copied library internals with no
                    // public equivalent (modifier-local updates, popup position, enum descriptor, text
                    // shader span, DataStore file registry, subcomposition); 9, 10 and 19 read types
                    // no file shows. No app code constructs any of them.
                    throw new UnsupportedOperationException("CallbackTask kind " + this.kind);
            }
        } catch (Throwable e) {
            // sneakyThrow always throws, so this throw statement is only there to satisfy the
            // compiler's flow analysis.
            throw sneakyThrow(e);
        }
    }

    /**
     * Casting to the unchecked type parameter T lets a checked exception escape without being
     * declared or wrapped, because the cast is erased at run time.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
