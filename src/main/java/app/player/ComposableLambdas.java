/*
 * Draws thirty small pieces of Compose content from one Function2 class: hint and label texts, and
 * back, search, cancel, user, password and list icons. The instance's index picks which body runs.
 * Each public static constant is created once with its own index, and whoever holds it calls
 * invoke with a Composer and the changed flags. invoke casts both arguments, decides whether it
 * may skip, and then reads a string resource and draws a text or an icon, or draws nothing. Cases
 * 2 and 4 have empty bodies. Case 20 alone keeps state: it builds a list-icon path on first use
 * and stores it in a static field that every instance shares.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;

import com.cbplayer.fireplay.R;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Composable lambda singletons; each instance renders the content selected by its index.
 */
public final class ComposableLambdas extends Lambda implements Function2 {
    /**
     * Every constant passes arity 2, matching the two arguments invoke takes, and an index that
     * picks its switch branch. c is index 0 and the letters run on in declaration order, so g is
     * 4, an empty body, and u is 16, the example text for movie search. Each constant is built
     * once when the class loads, so callers share one instance per body.
     */
    public static final ComposableLambdas c = new ComposableLambdas(2, 0);
    public static final ComposableLambdas d = new ComposableLambdas(2, 1);
    public static final ComposableLambdas e = new ComposableLambdas(2, 2);
    public static final ComposableLambdas f = new ComposableLambdas(2, 3);
    public static final ComposableLambdas g = new ComposableLambdas(2, 4);
    public static final ComposableLambdas h = new ComposableLambdas(2, 5);
    public static final ComposableLambdas i = new ComposableLambdas(2, 6);
    public static final ComposableLambdas j = new ComposableLambdas(2, 7);
    public static final ComposableLambdas k = new ComposableLambdas(2, 8);
    public static final ComposableLambdas m = new ComposableLambdas(2, 9);
    public static final ComposableLambdas n = new ComposableLambdas(2, 10);
    public static final ComposableLambdas p = new ComposableLambdas(2, 11);
    public static final ComposableLambdas q = new ComposableLambdas(2, 12);
    public static final ComposableLambdas r = new ComposableLambdas(2, 13);
    public static final ComposableLambdas s = new ComposableLambdas(2, 14);
    public static final ComposableLambdas t = new ComposableLambdas(2, 15);
    public static final ComposableLambdas u = new ComposableLambdas(2, 16);
    public static final ComposableLambdas v = new ComposableLambdas(2, 17);
    public static final ComposableLambdas w = new ComposableLambdas(2, 18);
    public static final ComposableLambdas x = new ComposableLambdas(2, 19);
    public static final ComposableLambdas y = new ComposableLambdas(2, 20);
    public static final ComposableLambdas z = new ComposableLambdas(2, 21);
    public static final ComposableLambdas A = new ComposableLambdas(2, 22);
    public static final ComposableLambdas B = new ComposableLambdas(2, 23);
    public static final ComposableLambdas C = new ComposableLambdas(2, 24);
    public static final ComposableLambdas D = new ComposableLambdas(2, 25);
    public static final ComposableLambdas E = new ComposableLambdas(2, 26);
    public static final ComposableLambdas F = new ComposableLambdas(2, 27);
    public static final ComposableLambdas G = new ComposableLambdas(2, 28);
    /**
     * H carries index 29. That index has no case label of its own, so H runs the default branch,
     * the search icon.
     */
    public static final ComposableLambdas H = new ComposableLambdas(2, 29);
    /**
     * Read only by the switch in invoke and fixed at construction, so a given instance renders the
     * same body on every call.
     */
    public final int index;

    /** Case 20's list icon, built once. */
    static ImageVector listIcon;

    /**
     * The constructor is public and does not range-check index. Any value other than 0 through 28
     * lands in the default branch and draws the search icon: 29, a negative number or anything
     * larger. arity is handed to the Lambda superclass unchanged.
     */
    public ComposableLambdas(int arity, int index) {
        super(arity);
        this.index = index;
    }

    /**
     * The first argument must be a Composer and the second a Number. Otherwise the casts at the
     * top of each branch throw ClassCastException. Every branch returns Unit.INSTANCE,
     * whether it rendered or skipped.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Each branch has the same shape: cast the arguments, test the skip condition, open a
        // trace event if tracing is on, emit content and close the event, or else tell the
        // composer to skip to the group end. Several bodies are identical apart from their trace
        // key, such as the back icon in cases 5, 14, 21 to 24 and 26. A change to one of them is
        // not shared with the others.
        switch (this.index) {
            case 0:
                // This Composer is the one every resource lookup and emitted node below goes
                // through, so it must be the composer of the composition that is running.
                Composer $composer = (Composer) composerArg;
                // Only the int value is used, so a wider Number such as a Long is narrowed by
                // intValue before the masking below.
                int $changed = ((Number) changedArg).intValue();
                // The body runs unless the masked flags equal 2 and the composer also reports it
                // may skip. 11 is binary 1011, so the bit of value 4 is ignored. A changed value
                // of 2 or 6 masks to 2 and allows skipping. A value of 3 masks to 3 and 0 masks to
                // 0, and both force the body to run even when getSkipping is true.
                if ((($changed & 11) != 2) || !$composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        // Each start and end call is guarded by isTraceInProgress, and the two
                        // must stay paired. The key and label passed here are what trace output
                        // shows for this branch; each branch uses a different key.
                        ComposerKt.traceEventStart(-1873001027, $changed, -1, "com.torbevio.cbplayer.feature.kids.ComposableSingletons$KidsDashboardScreenKt.lambda-2.<anonymous> (KidsDashboardScreen.kt:453)");
                    }
                    // The text is looked up through the composer on every pass that is not
                    // skipped, so the instance holds no copy of it.
                    String text = StringResources.stringResource($composer, R.string.settings_pin_wrong);
                    if (ComposerKt.isTraceInProgress()) {
                        // A second trace event nests inside the first and wraps only the colour
                        // lookup below. It closes before the text is drawn, so the outer end call
                        // still matches the outer start.
                        ComposerKt.traceEventStart(-561618718, 0, -1, "androidx.compose.material3.MaterialTheme.<get-colorScheme> (MaterialTheme.kt:86)");
                    }
                    // consume reads the value ThemeLocals.colors provides at this point in the
                    // tree, so this text's colour depends on where the lambda is placed. The other
                    // texts in this file use a ColorValue colour or 0L instead.
                    ThemeColors colors = $composer.consume(ThemeLocals.colors);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    // Only the text and the colour are supplied. The last argument, 131066,
                    // differs from the 131070 used by other texts only in the bit of value 4.
                    // Every text here that passes a colour uses 131066, and every one passing 0L
                    // uses 131070, so keep that pairing when changing the colour argument.
                    TextComponents.text(text, null, colors.contentColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        // Closes the outer event opened before the string lookup; the inner one
                        // was already closed after consume.
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Reached only when the masked flags are 2 and the composer can skip. Nothing
                    // is emitted and no trace event was opened, so no end call is needed.
                    $composer.skipToGroupEnd();
                }
                // The same Unit is returned whether the body ran or was skipped.
                return Unit.INSTANCE;
            case 1:
                Composer $composer2 = (Composer) composerArg;
                int $changed2 = ((Number) changedArg).intValue();
                if ((($changed2 & 11) != 2) || !$composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1437186577, $changed2, -1, "com.torbevio.cbplayer.feature.kids.ComposableSingletons$KidsDashboardScreenKt.lambda-3.<anonymous> (KidsDashboardScreen.kt:448)");
                    }
                    // The colour is ColorValue.placeholder rather than a theme value. The changed
                    // argument 384 matches every other text in this file that passes a ColorValue
                    // colour.
                    TextComponents.text(StringResources.stringResource($composer2, R.string.pin_placeholder), null, ColorValue.placeholder, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer2, 384, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Empty body: when it does not skip, it only opens and closes a trace event and emits
            // nothing.
            case 2:
                Composer $composer3 = (Composer) composerArg;
                int $changed3 = ((Number) changedArg).intValue();
                if ((($changed3 & 11) != 2) || !$composer3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-351385742, $changed3, -1, "com.torbevio.cbplayer.feature.dashboard.ComposableSingletons$LiteLayoutKt.lambda-1.<anonymous> (LiteLayout.kt:260)");
                    }
                    // Pairs with the start just above; with no content between them, the event
                    // spans no drawing work.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // The PIN label, identical to cases 13 and 25 apart from the trace key.
            case 3:
                Composer $composer4 = (Composer) composerArg;
                int $changed4 = ((Number) changedArg).intValue();
                if ((($changed4 & 11) != 2) || !$composer4.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1451467650, $changed4, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-1.<anonymous> (LiveTVScreen.kt:237)");
                    }
                    // Passes a 0L colour with changed 0 and 131070. Case 19 shows the same label
                    // with ColorValue.foreground, 384 and 131066 instead.
                    TextComponents.text(StringResources.stringResource($composer4, R.string.settings_pin_label), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer4, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Empty like case 2; the g constant holds this index.
            case 4:
                Composer $composer5 = (Composer) composerArg;
                int $changed5 = ((Number) changedArg).intValue();
                if ((($changed5 & 11) != 2) || !$composer5.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2050078075, $changed5, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-2.<anonymous> (LiveTVScreen.kt:273)");
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Back arrow with the common back description in the foreground colour. Cases 14, 21,
            // 22, 23, 24 and 26 repeat this exact call.
            case 5:
                Composer $composer6 = (Composer) composerArg;
                int $changed6 = ((Number) changedArg).intValue();
                if ((($changed6 & 11) != 2) || !$composer6.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1319782546, $changed6, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-3.<anonymous> (LiveTVScreen.kt:622)");
                    }
                    // NavigationIcons.backIcon() is called on every pass that is not skipped,
                    // unlike the list icon in case 20, which is cached in a field of this class.
                    // Every icon call in this file that has a description and no modifier uses
                    // flags 3072 and last argument 4.
                    IconComponents.icon(NavigationIcons.backIcon(), StringResources.stringResource($composer6, R.string.common_back), null, ColorValue.foreground, $composer6, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Channel search prompt at 70% foreground alpha; cases 15 and 27 are the movie and
            // series versions with the same alpha.
            case 6:
                Composer $composer7 = (Composer) composerArg;
                int $changed7 = ((Number) changedArg).intValue();
                if ((($changed7 & 11) != 2) || !$composer7.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-680174668, $changed7, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-5.<anonymous> (LiveTVScreen.kt:1412)");
                    }
                    TextComponents.text(StringResources.stringResource($composer7, R.string.search_hint_channel), null, ColorValue.withAlpha(ColorValue.foreground, 0.7f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer7, 384, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 7:
                Composer $composer8 = (Composer) composerArg;
                int $changed8 = ((Number) changedArg).intValue();
                if ((($changed8 & 11) != 2) || !$composer8.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-510923083, $changed8, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-6.<anonymous> (LiveTVScreen.kt:1418)");
                    }
                    // Example line for channel search at 50% alpha, dimmer than the 70% prompt of
                    // case 6. Cases 16 and 28 repeat this for movies and series.
                    TextComponents.text(StringResources.stringResource($composer8, R.string.search_example_channel), null, ColorValue.withAlpha(ColorValue.foreground, 0.5f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer8, 384, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer8.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 8:
                Composer $composer9 = (Composer) composerArg;
                int $changed9 = ((Number) changedArg).intValue();
                if ((($changed9 & 11) != 2) || !$composer9.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-341671498, $changed9, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-7.<anonymous> (LiveTVScreen.kt:1460)");
                    }
                    // Search icon at 70% alpha with the common search description. Case 17 and the
                    // default branch draw the same icon.
                    IconComponents.icon(IconVectors.searchIcon(), StringResources.stringResource($composer9, R.string.common_search), null, ColorValue.withAlpha(ColorValue.foreground, 0.7f), $composer9, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer9.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 9:
                Composer $composer10 = (Composer) composerArg;
                int $changed10 = ((Number) changedArg).intValue();
                if ((($changed10 & 11) != 2) || !$composer10.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1248388357, $changed10, -1, "com.torbevio.cbplayer.feature.login.ComposableSingletons$LoginScreenKt.lambda-1.<anonymous> (LoginScreen.kt:408)");
                    }
                    // Username hint at 40% alpha, the faintest text in this file; case 11 is the
                    // matching password hint.
                    TextComponents.text(StringResources.stringResource($composer10, R.string.login_username_hint), null, ColorValue.withAlpha(ColorValue.foreground, 0.4f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer10, 384, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer10.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 10:
                Composer $composer11 = (Composer) composerArg;
                int $changed11 = ((Number) changedArg).intValue();
                if ((($changed11 & 11) != 2) || !$composer11.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(872554886, $changed11, -1, "com.torbevio.cbplayer.feature.login.ComposableSingletons$LoginScreenKt.lambda-2.<anonymous> (LoginScreen.kt:410)");
                    }
                    // The user icon has a null description, and with it the flags rise from 3072
                    // to 3120, a difference of 48. Case 12 uses the same pair for the password
                    // icon.
                    IconComponents.icon(IconVectors.userIcon(), null, null, ColorValue.withAlpha(ColorValue.foreground, 0.6f), $composer11, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer11.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 11:
                Composer $composer12 = (Composer) composerArg;
                int $changed12 = ((Number) changedArg).intValue();
                if ((($changed12 & 11) != 2) || !$composer12.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-195189761, $changed12, -1, "com.torbevio.cbplayer.feature.login.ComposableSingletons$LoginScreenKt.lambda-3.<anonymous> (LoginScreen.kt:505)");
                    }
                    // Password hint with the same 40% alpha and flags as the username hint in case
                    // 9.
                    TextComponents.text(StringResources.stringResource($composer12, R.string.login_password_hint), null, ColorValue.withAlpha(ColorValue.foreground, 0.4f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer12, 384, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer12.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 12:
                Composer $composer13 = (Composer) composerArg;
                int $changed13 = ((Number) changedArg).intValue();
                if ((($changed13 & 11) != 2) || !$composer13.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-843372864, $changed13, -1, "com.torbevio.cbplayer.feature.login.ComposableSingletons$LoginScreenKt.lambda-4.<anonymous> (LoginScreen.kt:507)");
                    }
                    // Null description and 60% alpha as in case 10, so both login icons sit
                    // between the 40% hints and the 70% search icons.
                    IconComponents.icon(IconVectors.passwordIcon(), null, null, ColorValue.withAlpha(ColorValue.foreground, 0.6f), $composer13, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer13.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 13:
                Composer $composer14 = (Composer) composerArg;
                int $changed14 = ((Number) changedArg).intValue();
                if ((($changed14 & 11) != 2) || !$composer14.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-768597355, $changed14, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-1.<anonymous> (MoviesScreen.kt:182)");
                    }
                    // Identical to cases 3 and 25 apart from the trace key.
                    TextComponents.text(StringResources.stringResource($composer14, R.string.settings_pin_label), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer14, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer14.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 14:
                Composer $composer15 = (Composer) composerArg;
                int $changed15 = ((Number) changedArg).intValue();
                if ((($changed15 & 11) != 2) || !$composer15.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-736057212, $changed15, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-3.<anonymous> (MoviesScreen.kt:408)");
                    }
                    // Same back-icon call as case 5.
                    IconComponents.icon(NavigationIcons.backIcon(), StringResources.stringResource($composer15, R.string.common_back), null, ColorValue.foreground, $composer15, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer15.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 15:
                Composer $composer16 = (Composer) composerArg;
                int $changed16 = ((Number) changedArg).intValue();
                if ((($changed16 & 11) != 2) || !$composer16.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1302449376, $changed16, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-7.<anonymous> (MoviesScreen.kt:991)");
                    }
                    // Movie search prompt, alpha 0.7 as for channels and series.
                    TextComponents.text(StringResources.stringResource($composer16, R.string.search_hint_movie), null, ColorValue.withAlpha(ColorValue.foreground, 0.7f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer16, 384, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer16.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 16:
                Composer $composer17 = (Composer) composerArg;
                int $changed17 = ((Number) changedArg).intValue();
                if ((($changed17 & 11) != 2) || !$composer17.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-708960705, $changed17, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-8.<anonymous> (MoviesScreen.kt:997)");
                    }
                    // Movie example line at 0.5 alpha, matching cases 7 and 28.
                    TextComponents.text(StringResources.stringResource($composer17, R.string.search_example_movie), null, ColorValue.withAlpha(ColorValue.foreground, 0.5f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer17, 384, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer17.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 17:
                Composer $composer18 = (Composer) composerArg;
                int $changed18 = ((Number) changedArg).intValue();
                if ((($changed18 & 11) != 2) || !$composer18.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-115472034, $changed18, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-9.<anonymous> (MoviesScreen.kt:1003)");
                    }
                    // Same search icon as case 8 and the default branch.
                    IconComponents.icon(IconVectors.searchIcon(), StringResources.stringResource($composer18, R.string.common_search), null, ColorValue.withAlpha(ColorValue.foreground, 0.7f), $composer18, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer18.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // The only branch in this file that passes a modifier to an icon.
            case 18:
                Composer $composer19 = (Composer) composerArg;
                int $changed19 = ((Number) changedArg).intValue();
                if ((($changed19 & 11) != 2) || !$composer19.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-229426554, $changed19, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$NextEpisodeCardKt.lambda-1.<anonymous> (NextEpisodeCard.kt:108)");
                    }
                    // The modifier comes from EmptyModifier with 14 passed to IconComponents.size.
                    // With it supplied, the flags become 3456 (3072 plus 384) and the last
                    // argument is 0, where the other icons pass 4.
                    IconComponents.icon(MaterialIcons.cancelIcon(), StringResources.stringResource($composer19, R.string.common_cancel), IconComponents.size(EmptyModifier.INSTANCE, 14), ColorValue.withAlpha(ColorValue.foreground, 0.7f), $composer19, 3456, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer19.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 19:
                Composer $composer20 = (Composer) composerArg;
                int $changed20 = ((Number) changedArg).intValue();
                if ((($changed20 & 11) != 2) || !$composer20.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1378430357, $changed20, -1, "com.torbevio.cbplayer.feature.player.osd.ComposableSingletons$OsdPinPromptKt.lambda-1.<anonymous> (OsdPinPrompt.kt:76)");
                    }
                    // PIN label again, this time with ColorValue.foreground given. The flags
                    // therefore change to 384 and 131066, from the 0 and 131070 of cases 3, 13 and
                    // 25.
                    TextComponents.text(StringResources.stringResource($composer20, R.string.settings_pin_label), null, ColorValue.foreground, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer20, 384, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer20.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Draws a list icon whose vector is built in code here rather than taken from an icon
            // helper.
            case 20:
                Composer $composer21 = (Composer) composerArg;
                int $changed21 = ((Number) changedArg).intValue();
                if ((($changed21 & 11) != 2) || !$composer21.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1001731083, $changed21, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$PlayerScreenKt.lambda-10.<anonymous> (PlayerScreen.kt:1508)");
                    }
                    // The list icon is built once and cached for later compositions.
                    ImageVector imageVector = listIcon;
                    // Only a pass that finds the field null builds the path; every later pass
                    // skips this block. Edits to the coordinates below therefore show only once
                    // the field is null again, which nothing in this file causes. The field is
                    // static and shared by all thirty instances, though only this branch reads or
                    // writes it.
                    if (imageVector == null) {
                        // The name and four 24.0f sizes go to IconComponents.vectorBuilder. Every
                        // coordinate below lies between 3 and 21, inside that 24-unit box.
                        ImageVector.Builder builder = IconComponents.vectorBuilder("Filled.List", 24.0f, 24.0f, 24.0f, 24.0f);
                        int fillType = IconComponents.defaultFillType();
                        // The fill type and colour are read once into locals and baked into the
                        // stored vector. A later change to ColorValue.iconFill does not reach an
                        // icon that is already built.
                        long fill = ColorValue.iconFill;
                        PathBuilder path = new PathBuilder();
                        // The first three subpaths are 2-by-2 squares at x 3 to 5. The path goes
                        // from (3,13) right 2 to (5,13), up 2 to (5,11), to (3,11), then down 2
                        // back to (3,13) and closes. The next square repeats this at y 15 to 17.
                        path.moveTo(3.0f, 13.0f);
                        path.horizontalLineToRelative(2.0f);
                        path.verticalLineToRelative(-2.0f);
                        path.lineTo(3.0f, 11.0f);
                        path.verticalLineToRelative(2.0f);
                        path.close();
                        path.moveTo(3.0f, 17.0f);
                        path.horizontalLineToRelative(2.0f);
                        path.verticalLineToRelative(-2.0f);
                        path.lineTo(3.0f, 15.0f);
                        path.verticalLineToRelative(2.0f);
                        path.close();
                        // The third square covers y 7 to 9 and uses an absolute lineTo(5,7) where
                        // the others use a relative vertical step. Its corners are still (3,9),
                        // (5,9), (5,7) and (3,7).
                        path.moveTo(3.0f, 9.0f);
                        path.horizontalLineToRelative(2.0f);
                        path.lineTo(5.0f, 7.0f);
                        path.lineTo(3.0f, 7.0f);
                        path.verticalLineToRelative(2.0f);
                        path.close();
                        // The three bars run from x 7 to 21, 14 units wide, on the same rows as
                        // the squares: y 11 to 13 and y 15 to 17 here. Each square therefore sits
                        // 2 units left of its bar.
                        path.moveTo(7.0f, 13.0f);
                        path.horizontalLineToRelative(14.0f);
                        path.verticalLineToRelative(-2.0f);
                        path.lineTo(7.0f, 11.0f);
                        path.verticalLineToRelative(2.0f);
                        path.close();
                        path.moveTo(7.0f, 17.0f);
                        path.horizontalLineToRelative(14.0f);
                        path.verticalLineToRelative(-2.0f);
                        path.lineTo(7.0f, 15.0f);
                        path.verticalLineToRelative(2.0f);
                        path.close();
                        // The top bar goes from (7,7) down to (7,9), right to (21,9), to (21,7)
                        // and back to (7,7). That traces the rectangle in the other direction from
                        // the other bars, on rows 7 to 9 like the third square.
                        path.moveTo(7.0f, 7.0f);
                        path.verticalLineToRelative(2.0f);
                        path.horizontalLineToRelative(14.0f);
                        path.lineTo(21.0f, 7.0f);
                        path.lineTo(7.0f, 7.0f);
                        path.close();
                        // All six closed subpaths go into one path with one fill type and colour,
                        // so they are painted as a single shape.
                        IconComponents.addPath(builder, path.getNodes(), fillType, fill);
                        imageVector = builder.build();
                        // The field is set only after build returns. If an earlier step throws,
                        // the field stays null and the next pass tries again.
                        listIcon = imageVector;
                    }
                    // Uses the channels-list description and the same 3072 and 4 as the other
                    // icons that have a description.
                    IconComponents.icon(imageVector, StringResources.stringResource($composer21, R.string.channels_list_cd), null, ColorValue.foreground, $composer21, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer21.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Cases 21 to 24 are the back-icon call of case 5, each with only its own trace key.
            case 21:
                Composer $composer22 = (Composer) composerArg;
                int $changed22 = ((Number) changedArg).intValue();
                if ((($changed22 & 11) != 2) || !$composer22.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2061199787, $changed22, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$PlayerScreenKt.lambda-3.<anonymous> (PlayerScreen.kt:949)");
                    }
                    IconComponents.icon(NavigationIcons.backIcon(), StringResources.stringResource($composer22, R.string.common_back), null, ColorValue.foreground, $composer22, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer22.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 22:
                Composer $composer23 = (Composer) composerArg;
                int $changed23 = ((Number) changedArg).intValue();
                if ((($changed23 & 11) != 2) || !$composer23.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1606929935, $changed23, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$PlayerScreenKt.lambda-5.<anonymous> (PlayerScreen.kt:1126)");
                    }
                    IconComponents.icon(NavigationIcons.backIcon(), StringResources.stringResource($composer23, R.string.common_back), null, ColorValue.foreground, $composer23, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer23.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 23:
                Composer $composer24 = (Composer) composerArg;
                int $changed24 = ((Number) changedArg).intValue();
                if ((($changed24 & 11) != 2) || !$composer24.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(744253255, $changed24, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$PlayerScreenKt.lambda-6.<anonymous> (PlayerScreen.kt:1193)");
                    }
                    IconComponents.icon(NavigationIcons.backIcon(), StringResources.stringResource($composer24, R.string.common_back), null, ColorValue.foreground, $composer24, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer24.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 24:
                Composer $composer25 = (Composer) composerArg;
                int $changed25 = ((Number) changedArg).intValue();
                if ((($changed25 & 11) != 2) || !$composer25.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1888898164, $changed25, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$PlayerScreenKt.lambda-9.<anonymous> (PlayerScreen.kt:1456)");
                    }
                    IconComponents.icon(NavigationIcons.backIcon(), StringResources.stringResource($composer25, R.string.common_back), null, ColorValue.foreground, $composer25, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer25.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // PIN label as in cases 3 and 13: 0L colour, changed 0 and 131070.
            case 25:
                Composer $composer26 = (Composer) composerArg;
                int $changed26 = ((Number) changedArg).intValue();
                if ((($changed26 & 11) != 2) || !$composer26.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-160467819, $changed26, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-1.<anonymous> (SeriesScreen.kt:151)");
                    }
                    TextComponents.text(StringResources.stringResource($composer26, R.string.settings_pin_label), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer26, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer26.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Same back-icon call as case 5.
            case 26:
                Composer $composer27 = (Composer) composerArg;
                int $changed27 = ((Number) changedArg).intValue();
                if ((($changed27 & 11) != 2) || !$composer27.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1042961840, $changed27, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-3.<anonymous> (SeriesScreen.kt:379)");
                    }
                    IconComponents.icon(NavigationIcons.backIcon(), StringResources.stringResource($composer27, R.string.common_back), null, ColorValue.foreground, $composer27, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer27.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 27:
                Composer $composer28 = (Composer) composerArg;
                int $changed28 = ((Number) changedArg).intValue();
                if ((($changed28 & 11) != 2) || !$composer28.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-216240575, $changed28, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-7.<anonymous> (SeriesScreen.kt:974)");
                    }
                    // Series search prompt at 0.7 alpha, like cases 6 and 15.
                    TextComponents.text(StringResources.stringResource($composer28, R.string.search_hint_series), null, ColorValue.withAlpha(ColorValue.foreground, 0.7f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer28, 384, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer28.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 28:
                Composer $composer29 = (Composer) composerArg;
                int $changed29 = ((Number) changedArg).intValue();
                if ((($changed29 & 11) != 2) || !$composer29.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1820244448, $changed29, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-8.<anonymous> (SeriesScreen.kt:980)");
                    }
                    // Series example line at 0.5 alpha, like cases 7 and 16.
                    TextComponents.text(StringResources.stringResource($composer29, R.string.search_example_series), null, ColorValue.withAlpha(ColorValue.foreground, 0.5f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $composer29, 384, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer29.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Handles index 29 from the H constant and any index outside 0 to 28 passed to the
            // public constructor. It draws the same search icon as cases 8 and 17.
            default:
                Composer $composer30 = (Composer) composerArg;
                int $changed30 = ((Number) changedArg).intValue();
                if ((($changed30 & 11) != 2) || !$composer30.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(870718975, $changed30, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-9.<anonymous> (SeriesScreen.kt:986)");
                    }
                    IconComponents.icon(IconVectors.searchIcon(), StringResources.stringResource($composer30, R.string.common_search), null, ColorValue.withAlpha(ColorValue.foreground, 0.7f), $composer30, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer30.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
