/*
 * Draws a full-screen login page split into a branding panel and a sign-in form. Content comes
 * from a LoginUiState, and edits, login, settings and account switching are reported through
 * LoginActions. LoginScreen reads the screen size to choose sizes and draws a remote or bundled
 * background. It also owns the focus requesters and the editing flags for both text fields and
 * passes them to LoginForm, so one D-pad focus graph spans all the controls. When loginState
 * changes, a side effect receives an activity-result launcher whose results flow back through
 * onActivityResult, while SwitchAccountDialog, FooterText and AppLogo are stateless pieces fed
 * from the same state.
 */
package app.player

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.feature.login.LoginViewModel

/**
 * Composes the dialog, the background and the two panels. The only state it keeps itself is the
 * focus requesters and three remembered booleans; everything else is read from uiState on each
 * recomposition.
 */
@Composable
fun LoginScreen(uiState: LoginUiState, actions: LoginActions) {
    // The view model is fetched here only for its panelImageLoader, which both the background and
    // the logo use to load remote panel images.
    val model: LoginViewModel = viewModel()
    val panelImageLoader = model.panelImageLoader
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    // The launcher is handed to onLoginStateChanged below, so any activity started from there
    // reports its result back through actions.onActivityResult.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        actions.onActivityResult(it)
    }
    val credentials = uiState.credentials

    // Keyed on loginState only. The effect restarts when loginState changes and passes the uiState
    // of that composition; changes to other fields, such as username, do not rerun it.
    LaunchedEffect(uiState.loginState) {
        actions.onLoginStateChanged(uiState, context, launcher)
    }

    // The dialog is composed over the screen only while showAccountsDialog is true. Its buttons
    // only call actions, so the dialog closes only when uiState reports the flag as false.
    if (uiState.showAccountsDialog) {
        SwitchAccountDialog(
            accounts = uiState.accounts,
            selectedAccount = uiState.selectedAccount,
            isSwitching = uiState.isSwitchingAccount,
            onCancel = { actions.onCancelSwitchAccount() },
            onSelectAccount = { actions.onSelectAccount(it) },
            onSwitch = { actions.onSwitchAccount(it) },
        )
    }

    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    // These requesters link the form controls into an explicit D-pad graph through focusProperties
    // in LoginForm. Remembering them here keeps the same instances across recompositions of the
    // form.
    val usernameFocus = remember { FocusRequester() }
    val passwordFocus = remember { FocusRequester() }
    val visibilityToggleFocus = remember { FocusRequester() }
    val connectFocus = remember { FocusRequester() }
    val settingsFocus = remember { FocusRequester() }
    // usernameFocused and passwordFocused mean that the field is being edited, not merely focused.
    // While a flag is false its field is read-only. Enter, the centre key or a touch sets it, and
    // losing focus or the IME action clears it.
    var usernameFocused by remember { mutableStateOf(false) }
    var passwordFocused by remember { mutableStateOf(false) }
    // This flag only controls the visual transformation of the password field. The eye button
    // toggles it, and because it is not kept in uiState it resets when this screen leaves
    // composition.
    var passwordVisible by remember { mutableStateOf(false) }

    val configuration = LocalConfiguration.current
    val screenHeightDp = configuration.screenHeightDp
    val screenWidthDp = configuration.screenWidthDp
    // Very compact height wins in each size choice below. For example, a 960x480 dp screen counts
    // as very compact even though its width is not compact.
    val isVeryCompactHeight = screenHeightDp < 500
    val isCompactWidth = screenWidthDp < 900

    // On small screens the logo scales with height. At 480 dp height it is 192 dp; at 600 dp
    // height and 800 dp width it is 270 dp, the same as the fixed size used on wide screens.
    val logoSize = when {
        isVeryCompactHeight -> (screenHeightDp * 0.4f).dp
        isCompactWidth -> (screenHeightDp * 0.45f).dp
        else -> 270.dp
    }
    // The tagline steps through 16, 18 and 24 sp with the same precedence. Its line height below
    // is 1.3 times this size, so 24 sp gives 31.2 sp.
    val taglineFontSize = when {
        isVeryCompactHeight -> 16.sp
        isCompactWidth -> 18.sp
        else -> 24.sp
    }
    val horizontalPadding = when {
        isVeryCompactHeight -> 16.dp
        isCompactWidth -> 24.dp
        else -> 48.dp
    }
    // This is the base gap between branding items. The gaps around the accent bar use 0.8 of it,
    // so 24 dp becomes 19.2 dp.
    val verticalSpacing = when {
        isVeryCompactHeight -> 12.dp
        isCompactWidth -> 16.dp
        else -> 24.dp
    }

    // Layers from back to front: the full-bleed background image, then the two-panel row drawn
    // over it.
    Box(modifier = Modifier.fillMaxSize()) {
        val backgroundUrl = credentials?.backgroundUrl
        // A null, empty or blank URL falls back to the bundled bg drawable. Otherwise the remote
        // image is cropped to fill the whole screen.
        if (!backgroundUrl.isNullOrBlank()) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(backgroundUrl).build(),
                contentDescription = null,
                imageLoader = panelImageLoader,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            Image(
                painter = painterResource(R.drawable.bg),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }

        Row(modifier = Modifier.fillMaxSize()) {
            // The weights split the row 40/60 between branding and form, so a 1000 dp wide screen
            // gives 400 dp and 600 dp.
            Box(modifier = Modifier.weight(0.4f).fillMaxHeight()) {
                // A translucent black scrim, drawn under the column, darkens the background behind
                // the white branding text.
                Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f), RectangleShape))
                Column(
                    modifier = Modifier.fillMaxSize().padding(horizontalPadding),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    AppLogo(credentials, Modifier.size(logoSize), panelImageLoader)
                    Spacer(Modifier.height(verticalSpacing))
                    // A blank tagline is treated like a missing one, so the default string
                    // resource is shown in both cases.
                    val tagline = credentials?.tagline?.takeIf { it.isNotBlank() }
                    Text(
                        text = tagline ?: stringResource(R.string.login_tagline_default),
                        color = Color.White,
                        fontSize = taglineFontSize,
                        fontWeight = FontWeight.Light,
                        textAlign = TextAlign.Center,
                        lineHeight = taglineFontSize * 1.3f,
                    )
                    Spacer(Modifier.height(verticalSpacing * 0.8f))
                    // The accent bar is 40x2 dp on very compact height and 60x3 dp otherwise. Its
                    // gradient is built from two identical colours, so it draws one flat colour.
                    Box(
                        modifier = Modifier
                            .width(if (isVeryCompactHeight) 40.dp else 60.dp)
                            .height(if (isVeryCompactHeight) 2.dp else 3.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(Brush.horizontalGradient(listOf(AppColors.accent, AppColors.accent))),
                    )
                    Spacer(Modifier.height(verticalSpacing * 0.8f))
                    // FooterText receives the credentials and chooses its own fallback text.
                    FooterText(
                        credentials = uiState.credentials,
                        fontSize = if (isVeryCompactHeight) 10.sp else 12.sp,
                    )
                }
            }

            // The form panel carries a half-transparent surface tint, and the form is centred
            // inside it.
            Box(
                modifier = Modifier
                    .weight(0.6f)
                    .fillMaxHeight()
                    .background(AppColors.surface.copy(alpha = 0.5f), RectangleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The width is capped at 340 dp on compact width or 480 dp otherwise. Padding
                // follows widthIn in the chain, so it is taken from inside that cap.
                LoginForm(
                    uiState = uiState,
                    actions = actions,
                    passwordVisible = passwordVisible,
                    onTogglePasswordVisible = { passwordVisible = !passwordVisible },
                    usernameFocus = usernameFocus,
                    passwordFocus = passwordFocus,
                    visibilityToggleFocus = visibilityToggleFocus,
                    connectFocus = connectFocus,
                    settingsFocus = settingsFocus,
                    softwareKeyboardController = softwareKeyboardController,
                    usernameFocused = usernameFocused,
                    onUsernameFocusedChange = { usernameFocused = it },
                    passwordFocused = passwordFocused,
                    onPasswordFocusedChange = { passwordFocused = it },
                    isCompactHeight = isVeryCompactHeight,
                    modifier = Modifier
                        .widthIn(max = if (isCompactWidth) 340.dp else 480.dp)
                        .padding(horizontal = horizontalPadding),
                )
            }
        }
    }
}

/**
 * Only a null footerText falls back to the default string. An empty or blank value is shown as it
 * is, unlike the tagline.
 */
@Composable
fun FooterText(credentials: PanelCredentials?, fontSize: TextUnit, modifier: Modifier = Modifier) {
    val footer = credentials?.footerText
    Text(
        text = footer ?: stringResource(R.string.login_footer_default),
        modifier = Modifier,
        color = Color.White.copy(alpha = 0.5f),
        fontSize = fontSize,
        textAlign = TextAlign.Center,
    )
}

/**
 * The account picker separates choosing from confirming. Tapping an account only reports it
 * through onSelectAccount, and the entry equal to selectedAccount is drawn in the accent colour;
 * OK then passes selectedAccount to onSwitch. While isSwitching, every button is disabled and
 * dismissal is ignored.
 */
@Composable
fun SwitchAccountDialog(
    accounts: List<String>,
    selectedAccount: String?,
    isSwitching: Boolean,
    onCancel: () -> Unit,
    onSelectAccount: (String) -> Unit,
    onSwitch: (String) -> Unit,
) {
    // A back press or an outside tap calls onCancel only when no switch is in progress, so a
    // running switch cannot be left from the dialog.
    Dialog(onDismissRequest = { if (!isSwitching) onCancel() }) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(AppColors.surface)
                .padding(16.dp),
        ) {
            // There is one entry per account string. Selection is compared by value, so duplicate
            // strings would all be highlighted together.
            accounts.forEach { account ->
                TextButton(onClick = { onSelectAccount(account) }, enabled = !isSwitching) {
                    Text(
                        text = account,
                        color = if (account == selectedAccount) AppColors.accent else Color.White,
                    )
                }
            }
            Row {
                TextButton(onClick = onCancel, enabled = !isSwitching) {
                    Text(stringResource(android.R.string.cancel))
                }
                // OK stays disabled until something is selected, and the let guard means onSwitch
                // never receives null.
                TextButton(
                    onClick = { selectedAccount?.let(onSwitch) },
                    enabled = !isSwitching && selectedAccount != null,
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            }
        }
    }
}

/**
 * A stateless form. Field values and flags come from uiState, while the editing flags, password
 * visibility and focus requesters belong to the caller and change only through the passed
 * callbacks. D-pad moves follow this graph: username down to password; password up to username,
 * right to the eye toggle and down to Connect; toggle left to password and down to Connect;
 * settings right to Connect and up to the toggle; Connect up to username and left to settings.
 */
@Composable
fun LoginForm(
    uiState: LoginUiState,
    actions: LoginActions,
    passwordVisible: Boolean,
    onTogglePasswordVisible: () -> Unit,
    usernameFocus: FocusRequester,
    passwordFocus: FocusRequester,
    visibilityToggleFocus: FocusRequester,
    connectFocus: FocusRequester,
    settingsFocus: FocusRequester,
    softwareKeyboardController: SoftwareKeyboardController?,
    usernameFocused: Boolean,
    onUsernameFocusedChange: (Boolean) -> Unit,
    passwordFocused: Boolean,
    onPasswordFocusedChange: (Boolean) -> Unit,
    isCompactHeight: Boolean,
    modifier: Modifier,
) {
    val focusManager = LocalFocusManager.current
    // Compact-height values shrink the labels, the gaps and the button row (44 vs 56 dp) so the
    // form fits short screens. The column also scrolls vertically for cases where it still does
    // not fit.
    val labelFontSize = if (isCompactHeight) 10.sp else 12.sp
    val titleSpacing = if (!isCompactHeight) 40.dp else 20.dp
    val fieldSpacing = if (isCompactHeight) 12.dp else 20.dp
    val buttonHeight = if (isCompactHeight) 44.dp else 56.dp

    Column(
        modifier = modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.login_subtitle),
            color = Color.White.copy(alpha = 0.8f),
            fontSize = if (isCompactHeight) 15.sp else 18.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
        // infoMessage is used as a non-null string, while errorMessage may be null. Each is read
        // once, so the checks and the texts below agree.
        val infoMessage = uiState.infoMessage
        val errorMessage = uiState.errorMessage
        // An empty or blank info message takes no space at all, including its spacer.
        if (infoMessage.isNotBlank()) {
            Spacer(Modifier.height(if (isCompactHeight) 8.dp else 10.dp))
            Text(
                text = uiState.infoMessage,
                color = Color.White.copy(alpha = 0.55f),
                fontSize = if (isCompactHeight) 16.5.sp else 18.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }
        Spacer(Modifier.height(titleSpacing))

        Text(
            text = stringResource(R.string.login_username),
            modifier = Modifier.fillMaxWidth(),
            color = Color.White.copy(alpha = 0.7f),
            fontSize = labelFontSize,
            fontWeight = FontWeight.Medium,
            letterSpacing = 1.sp,
        )
        // In the username field, Enter or the centre key on key-up switches the field into editing
        // and shows the keyboard, consuming that key. While editing, keys pass through to the text
        // field, and a touch enables editing the same way through the press interaction. Leaving
        // focus or pressing IME Next ends editing and hides the keyboard, and Next also moves
        // focus to the password field.
        Spacer(Modifier.height(if (isCompactHeight) 4.dp else 8.dp))
        // The field stays read-only until it is activated, so D-pad navigation does not open the keyboard.
        OutlinedTextField(
            value = uiState.username,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(usernameFocus)
                .onFocusChanged {
                    // This reacts only when focus is lost during editing. A blur while the field
                    // is already read-only changes nothing.
                    if (!it.isFocused && usernameFocused) {
                        onUsernameFocusedChange(false)
                        softwareKeyboardController?.hide()
                    }
                }
                .onKeyEvent { event ->
                    if (!usernameFocused && event.type == KeyEventType.KeyUp &&
                        (event.key == Key.Enter || event.key == Key.DirectionCenter)
                    ) {
                        // Handled on key-up only. Returning true consumes the event so it does not
                        // also reach the field.
                        onUsernameFocusedChange(true)
                        softwareKeyboardController?.show()
                        true
                    } else {
                        // Any other key, and any key once editing has started, is left to the text
                        // field and the focus system, which is what lets D-pad moves leave the
                        // field.
                        false
                    }
                }
                .focusProperties { down = passwordFocus },
            readOnly = !usernameFocused,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Next),
            keyboardActions = KeyboardActions(onNext = {
                onUsernameFocusedChange(false)
                softwareKeyboardController?.hide()
                passwordFocus.requestFocus()
            }),
            interactionSource = remember { MutableInteractionSource() }.also { source ->
                LaunchedEffect(source) {
                    // Keyed on the remembered source, the collector starts once and lives while
                    // the field is composed. A finished touch press enables editing even if focus
                    // arrived another way.
                    source.interactions.collect {
                        if (it is PressInteraction.Release) {
                            onUsernameFocusedChange(true)
                            softwareKeyboardController?.show()
                        }
                    }
                }
            },
            isError = !errorMessage.isNullOrBlank(),
            placeholder = { Text(stringResource(R.string.login_username)) },
            leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                errorTextColor = Color.White,
                focusedContainerColor = Color.White.copy(alpha = 0.05f),
                unfocusedContainerColor = Color.White.copy(alpha = 0.03f),
                errorContainerColor = AppColors.error.copy(alpha = 0.1f),
                cursorColor = AppColors.accent,
                focusedBorderColor = AppColors.accent,
                unfocusedBorderColor = Color.White.copy(alpha = 0.2f),
                errorBorderColor = AppColors.error,
            ),
            onValueChange = { actions.onUsernameChange(it) },
        )
        Spacer(Modifier.height(fieldSpacing))

        Text(
            text = stringResource(R.string.login_password),
            modifier = Modifier.fillMaxWidth(),
            color = Color.White.copy(alpha = 0.7f),
            fontSize = labelFontSize,
            fontWeight = FontWeight.Medium,
            letterSpacing = 1.sp,
        )
        Spacer(Modifier.height(if (isCompactHeight) 4.dp else 8.dp))
        // The Box lets the eye toggle overlay the right end of the password field instead of
        // sitting beside it.
        Box(modifier = Modifier.fillMaxWidth()) {
            // The password field uses the same editing model as the username field, with IME Done
            // instead of Next. Done ends editing, hides the keyboard, clears focus and then calls
            // actions.onLogin directly.
            OutlinedTextField(
                value = uiState.password,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(passwordFocus)
                    .onFocusChanged {
                        if (!it.isFocused && passwordFocused) {
                            onPasswordFocusedChange(false)
                            softwareKeyboardController?.hide()
                        }
                    }
                    .onKeyEvent { event ->
                        if (!passwordFocused && event.type == KeyEventType.KeyUp &&
                            (event.key == Key.Enter || event.key == Key.DirectionCenter)
                        ) {
                            onPasswordFocusedChange(true)
                            softwareKeyboardController?.show()
                            true
                        } else {
                            false
                        }
                    }
                    .focusProperties {
                        // Right leads to the eye toggle, which is how D-pad users reach it, since
                        // it sits inside the field's bounds.
                        up = usernameFocus
                        right = visibilityToggleFocus
                        down = connectFocus
                    },
                readOnly = !passwordFocused,
                visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    onPasswordFocusedChange(false)
                    softwareKeyboardController?.hide()
                    focusManager.clearFocus()
                    actions.onLogin()
                }),
                interactionSource = remember { MutableInteractionSource() }.also { source ->
                    LaunchedEffect(source) {
                        // A touch enables editing here exactly as in the username field.
                        source.interactions.collect {
                            if (it is PressInteraction.Release) {
                                onPasswordFocusedChange(true)
                                softwareKeyboardController?.show()
                            }
                        }
                    }
                },
                isError = !errorMessage.isNullOrBlank(),
                placeholder = { Text(stringResource(R.string.login_password)) },
                leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    errorTextColor = Color.White,
                    focusedContainerColor = Color.White.copy(alpha = 0.05f),
                    unfocusedContainerColor = Color.White.copy(alpha = 0.03f),
                    errorContainerColor = AppColors.error.copy(alpha = 0.1f),
                    cursorColor = AppColors.accent,
                    focusedBorderColor = AppColors.accent,
                    unfocusedBorderColor = Color.White.copy(alpha = 0.2f),
                    errorBorderColor = AppColors.error,
                ),
                onValueChange = { actions.onPasswordChange(it) },
            )

            // This focus flag drives only the toggle's ring, fill and icon tint.
            var toggleFocused by remember { mutableStateOf(false) }
            // focusRequester and focusable make the toggle the D-pad target of the password
            // field's right move. The border and background are drawn only while it is focused.
            IconButton(
                onClick = onTogglePasswordVisible,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 4.dp)
                    .onFocusChanged { toggleFocused = it.isFocused }
                    .border(
                        if (toggleFocused) 2.dp else 0.dp,
                        if (toggleFocused) AppColors.accent else Color.Transparent,
                        CircleShape,
                    )
                    .background(
                        if (toggleFocused) AppColors.accent.copy(alpha = 0.2f) else Color.Transparent,
                        CircleShape,
                    )
                    .focusRequester(visibilityToggleFocus)
                    .focusable()
                    .focusProperties {
                        // Left returns to the password field, and down goes to Connect, matching
                        // the field's own down move.
                        left = passwordFocus
                        down = connectFocus
                    },
            ) {
                Icon(
                    imageVector = if (passwordVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                    contentDescription = null,
                    tint = if (toggleFocused) AppColors.accent else Color.White.copy(alpha = 0.7f),
                )
            }
        }

        // A null or blank error shows no text and no spacer, and it also leaves isError off on
        // both fields.
        if (errorMessage != null && errorMessage.isNotBlank()) {
            Spacer(Modifier.height(if (isCompactHeight) 8.dp else 12.dp))
            Text(
                text = errorMessage,
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.error,
                fontSize = if (isCompactHeight) 12.sp else 14.sp,
            )
        }
        Spacer(Modifier.height(if (isCompactHeight) 16.dp else 32.dp))

        // The row has a fixed height. Settings and the state button take that height through
        // aspectRatio(1f), so a 56 dp row gives 56 dp squares, and Connect fills the remaining
        // width through weight.
        Row(
            modifier = Modifier.fillMaxWidth().height(buttonHeight),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The settings Box is itself focusable and handles Enter or the centre key on key-up,
            // while the IconButton inside handles touch. Both paths call onOpenSettings.
            var settingsFocused by remember { mutableStateOf(false) }
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White.copy(alpha = 0.08f))
                    .border(
                        if (settingsFocused) 2.dp else 1.dp,
                        if (settingsFocused) Color.White else Color.White.copy(alpha = 0.3f),
                        RoundedCornerShape(12.dp),
                    )
                    .focusRequester(settingsFocus)
                    .onFocusChanged { settingsFocused = it.isFocused }
                    .focusable()
                    .focusProperties {
                        // Up goes to the eye toggle rather than to the password field.
                        right = connectFocus
                        up = visibilityToggleFocus
                    }
                    .onKeyEvent { event ->
                        if (event.type == KeyEventType.KeyUp &&
                            (event.key == Key.Enter || event.key == Key.DirectionCenter)
                        ) {
                            actions.onOpenSettings()
                            true
                        } else {
                            false
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                IconButton(onClick = { actions.onOpenSettings() }) {
                    Icon(
                        imageVector = Icons.Default.Settings,
                        contentDescription = null,
                        tint = if (settingsFocused) Color.White else Color.White.copy(alpha = 0.7f),
                    )
                }
            }

            var connectFocused by remember { mutableStateOf(false) }
            // Connect is enabled only when username and password are both non-blank and none of
            // isLoading, isConnecting or isBusy is set. For example, username "a" with password "
            // " stays disabled.
            val canConnect = uiState.username.isNotBlank() && uiState.password.isNotBlank() &&
                !uiState.isLoading && !uiState.isConnecting && !uiState.isBusy
            // onFocusChanged comes before focusable, so the flag tracks this button's own focus
            // and drives the white border. Up jumps straight to username, skipping the password
            // field.
            Button(
                onClick = { actions.onLogin() },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .focusRequester(connectFocus)
                    .focusProperties {
                        up = usernameFocus
                        left = settingsFocus
                    }
                    .onFocusChanged { connectFocused = it.isFocused }
                    .focusable()
                    .border(
                        if (connectFocused) 2.dp else 0.dp,
                        if (connectFocused) Color.White else Color.Transparent,
                        RoundedCornerShape(12.dp),
                    ),
                enabled = canConnect,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    disabledContainerColor = Color.Gray.copy(alpha = 0.3f),
                ),
                contentPadding = PaddingValues(0.dp),
            ) {
                // A spinner replaces the label while isLoading; canConnect keeps the button
                // disabled in that state.
                if (uiState.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Text(
                        text = stringResource(R.string.login_connect),
                        color = if (connectFocused) Color.White else Color.White.copy(alpha = 0.8f),
                    )
                }
            }

            // The state button appears only when showStateButton is set. Its look is chosen by
            // testing loginState against LoginStateReady, LoginStateRunning and LoginStateFailed,
            // with a fallback for anything else.
            if (uiState.showStateButton) {
                val loginState = uiState.loginState
                val isReady = loginState is LoginStateReady
                val isRunning = loginState is LoginStateRunning
                val isFailed = loginState is LoginStateFailed
                var stateButtonFocused by remember { mutableStateOf(false) }
                // Each when takes the first true branch. For the border, focus is checked before
                // state, so a focused Failed button has a white border instead of a red one.
                val containerColor = when {
                    isReady -> MaterialTheme.colorScheme.primary
                    isRunning -> MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
                    isFailed -> Color.Red.copy(alpha = 0.3f)
                    else -> Color.White.copy(alpha = 0.08f)
                }
                val borderColor = when {
                    stateButtonFocused -> Color.White
                    isReady -> MaterialTheme.colorScheme.primary
                    isFailed -> Color.Red.copy(alpha = 0.6f)
                    else -> Color.White.copy(alpha = 0.3f)
                }
                val contentColor = when {
                    isReady -> Color.White
                    isRunning -> Color.White.copy(alpha = 0.7f)
                    isFailed -> Color.Red
                    else -> Color.White.copy(alpha = 0.6f)
                }
                // The border is 2 dp when focused or Ready and 1 dp otherwise. As with the
                // settings box, this Box handles keys and the IconButton inside handles touch.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(containerColor)
                        .border(
                            if (!stateButtonFocused && !isReady) 1.dp else 2.dp,
                            borderColor,
                            RoundedCornerShape(12.dp),
                        )
                        .onFocusChanged { stateButtonFocused = it.isFocused }
                        .focusable()
                        .onKeyEvent { event ->
                            if (event.type == KeyEventType.KeyUp &&
                                (event.key == Key.Enter || event.key == Key.DirectionCenter)
                            ) {
                                // The key handler passes the current uiState captured at
                                // composition. Like the touch IconButton below, it does nothing
                                // while isStateButtonBusy.
                                if (!uiState.isStateButtonBusy) actions.onStateButtonClick(uiState)
                                true
                            } else {
                                false
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // This is the touch path. It is disabled while isStateButtonBusy and passes
                    // the uiState of this composition to onStateButtonClick.
                    IconButton(
                        onClick = { actions.onStateButtonClick(uiState) },
                        enabled = !uiState.isStateButtonBusy,
                    ) {
                        // Running shows a spinner in the content colour, Ready shows a check, and
                        // Failed and every other state show the refresh icon.
                        if (isRunning) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = contentColor,
                                strokeWidth = 2.dp,
                            )
                        } else {
                            Icon(
                                imageVector = if (isReady) Icons.Default.Check else Icons.Default.Refresh,
                                contentDescription = null,
                                tint = contentColor,
                            )
                        }
                    }
                }
            }
        }

        // The switch-account button is composed only with two or more accounts; with zero or one
        // it takes no space. Tapping it asks actions to show the dialog.
        if (uiState.accounts.size > 1) {
            Spacer(Modifier.height(if (isCompactHeight) 16.dp else 24.dp))
            var switchFocused by remember { mutableStateOf(false) }
            Button(
                onClick = { actions.onShowSwitchAccount() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (isCompactHeight) 44.dp else 50.dp)
                    .onFocusChanged { switchFocused = it.isFocused }
                    .focusable()
                    .border(
                        if (switchFocused) 2.dp else 0.dp,
                        if (switchFocused) Color.White else Color.Transparent,
                        RoundedCornerShape(12.dp),
                    ),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                contentPadding = PaddingValues(0.dp),
            ) {
                Text(
                    text = stringResource(R.string.login_switch_account),
                    fontSize = if (isCompactHeight) 14.sp else 16.sp,
                    color = if (switchFocused) Color.White else Color.White.copy(alpha = 0.7f),
                )
            }
        }
    }
}

/**
 * The Box takes its size from modifier, and the image fills it with Fit, so the logo keeps its
 * aspect ratio inside the square.
 */
@Composable
fun AppLogo(credentials: PanelCredentials?, modifier: Modifier, imageLoader: ImageLoader) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        val logoUrl = credentials?.logoUrl
        // A remote logo uses the bundled logo both while loading and on error. A null or blank URL
        // skips the request and draws the bundled logo directly.
        if (!logoUrl.isNullOrBlank()) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(logoUrl).build(),
                contentDescription = stringResource(R.string.cd_app_logo),
                imageLoader = imageLoader,
                modifier = Modifier.fillMaxSize(),
                error = painterResource(R.drawable.logo),
                placeholder = painterResource(R.drawable.logo),
                contentScale = ContentScale.Fit,
            )
        } else {
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = stringResource(R.string.cd_app_logo),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
