/*
 * Renders a sign-in screen that collects a username and password, sends them with a server address
 * to MainViewModel.login, and moves to the home route once loginState becomes Success.
 * LoginScreenV2 owns the saved field values and the keyboard handling, then passes values and
 * callbacks down to SimpleLoginPanel. That panel builds two NativeLoginField rows, each wrapping a
 * platform EditText, plus a SimpleLoginButton. The soft keyboard's bottom inset drives the layout:
 * while the keyboard shows, the brand panel and button disappear, the form widens and scrolls, and
 * the password field's IME action becomes the way to submit. Error texts from the view model are
 * mapped to short bilingual messages by toFriendlyLoginError.
 */
package com.calbeza.premium.ui.premium.login

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.calbeza.premium.R
import com.calbeza.premium.di.AppModule
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.viewmodels.MainViewModel
import com.calbeza.premium.viewmodels.UiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.graphics.Color as AndroidColor

/**
 * Computed once, on first read, from whatever next returns at that moment; next ignores its
 * argument, so the literal has no effect on the result and later changes to the system property
 * are not seen. An unset property yields an empty string, which keeps canLogin false in
 * LoginScreenV2 because the server must be non-blank.
 */
internal val DEFAULT_SERVER_URL: String by lazy { next("aHR0cHM6Ly90di50aGVob3Bxci50b3A") }

/** Decodes nothing: the server address that the premium.server setting gives, or "" when it is not set. */
private fun next(@Suppress("UNUSED_PARAMETER") encoded: String): String =
    System.getProperty(AppModule.SERVER_PROPERTY).orEmpty()

/**
 * Root screen: holds the field state, watches loginState, reacts to the keyboard inset, and hands
 * values and callbacks to SimpleLoginPanel, which never stores field text itself.
 */
@Composable
fun LoginScreenV2(
    navController: NavController,
    vm: MainViewModel = hiltViewModel()
) {
    // rememberSaveable keeps these values across configuration changes; server has no editing
    // field on this screen, so it keeps the DEFAULT_SERVER_URL value it starts with.
    val server = rememberSaveable { mutableStateOf(DEFAULT_SERVER_URL) }
    val username = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    val showPassword = rememberSaveable { mutableStateOf(false) }

    // Each new state recomposes the screen and feeds canLogin, the error banner, the loading label
    // and the navigation effect below.
    val loginState by vm.loginState.collectAsState()
    val focusManager = LocalFocusManager.current
    val localView = LocalView.current
    // Keyed on localView, so the service lookup repeats only when the hosting view changes.
    val inputMethodManager = remember(localView) {
        localView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    // All three inputs must be non-blank and no request may be running; for example, filled fields
    // during Loading still give false, which blocks a second login request.
    val canLogin =
        server.value.isNotBlank() &&
            username.value.isNotBlank() &&
            password.value.isNotBlank() &&
            loginState !is UiState.Loading

    val density = LocalDensity.current
    // The inset is in pixels; any positive value counts as a visible keyboard, so 0 means hidden
    // and selects the wide two-panel layout.
    val keyboardBottom = WindowInsets.ime.getBottom(density)
    val isKeyboardVisible = keyboardBottom > 0

    // Enabled only while the keyboard is up, so the first Back press closes the keyboard and
    // clears focus instead of leaving the screen; with the keyboard hidden, Back goes to normal
    // navigation.
    BackHandler(enabled = isKeyboardVisible) {
        dismissLoginKeyboard(focusManager, inputMethodManager, localView)
    }

    // When this screen leaves composition, for example after navigating to Home, the keyboard is
    // hidden and platform focus is dropped so neither carries over to the next screen.
    DisposableEffect(localView) {
        onDispose {
            inputMethodManager.hideSoftInputFromWindow(localView.windowToken, 0)
            localView.clearFocus()
        }
    }

    // Reruns on every loginState change, but acts only on Success: the keyboard is dismissed
    // first, then one frame passes before navigating; launchSingleTop avoids stacking a second
    // Home entry on top of an existing one.
    LaunchedEffect(loginState) {
        if (loginState is UiState.Success) {
            dismissLoginKeyboard(focusManager, inputMethodManager, localView)
            withFrameNanos { }
            navController.navigate(Screen.Home.route) {
                popUpTo("login") { inclusive = true }
                popUpTo(0) { inclusive = false }
                launchSingleTop = true
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        // Full-screen background picture, cropped so it covers the screen without letterboxing.
        Image(
            painter = painterResource(id = R.drawable.login_space_astronaut),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // Darkens toward the right, from 0.08 to 0.70 alpha, where the form panel sits, so its
        // text stays readable over the picture.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0.08f),
                            Color.Black.copy(alpha = 0.18f),
                            Color.Black.copy(alpha = 0.70f),
                        ),
                    ),
                ),
        )

        // imePadding lifts the row above the keyboard, so the form is not covered when typing.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Dropped while the keyboard is visible so the form can take the full width.
            if (!isKeyboardVisible) {
                SimpleBrandPanel(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                )
            }

            // Both branches use the same dim backing; only the width changes, either sharing the
            // row equally with the brand panel through weight or taking the whole row.
            Box(
                modifier = if (isKeyboardVisible) {
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.28f))
                } else {
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(Color.Black.copy(alpha = 0.28f))
                },
                contentAlignment = Alignment.Center,
            ) {
                // Only the Error state carries a message; every other state gives null, which
                // hides the error banner.
                val rawLoginError = (loginState as? UiState.Error)?.msg
                val loginError = rawLoginError?.toFriendlyLoginError()

                // widthIn first clamps the incoming limits and fillMaxWidth then takes a fraction
                // of the clamped maximum; a 1000dp box gives 0.80 of 620, so 496dp, while a 400dp
                // box gives 320dp, raised to the 330dp minimum.
                SimpleLoginPanel(
                    modifier = Modifier
                        .widthIn(min = 330.dp, max = 620.dp)
                        .fillMaxWidth(if (isKeyboardVisible) 0.94f else 0.80f),
                    username = username.value,
                    password = password.value,
                    showPassword = showPassword.value,
                    canLogin = canLogin,
                    isLoading = loginState is UiState.Loading,
                    isKeyboardVisible = isKeyboardVisible,
                    errorMessage = loginError,
                    onUsernameChange = { username.value = it },
                    onPasswordChange = { password.value = it },
                    onTogglePassword = { showPassword.value = !showPassword.value },
                    onLogin = {
                        dismissLoginKeyboard(focusManager, inputMethodManager, localView)
                        if (canLogin) {
                            // The keyboard is dismissed even when canLogin is false; the check
                            // repeats here because the IME action path calls this callback without
                            // going through the disabled button. Server and username are trimmed,
                            // but the password is sent exactly as typed.
                            vm.login(
                                server.value.trim(),
                                username.value.trim(),
                                password.value,
                            )
                        }
                    },
                )
            }
        }
    }
}

/**
 * Left-hand brand column with logo, tagline and four feature labels; LoginScreenV2 shows it only
 * while the keyboard is hidden.
 */
@Composable
private fun SimpleBrandPanel(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .background(Color.Transparent)
            .padding(horizontal = 36.dp, vertical = 26.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The logo takes 72% of the available width, capped at 330dp, inside a fixed 112dp
            // height; Fit keeps its aspect ratio within that box.
            Image(
                painter = painterResource(R.drawable.logo_fullbox),
                contentDescription = "Fullbox Premium",
                modifier = Modifier
                    .widthIn(max = 330.dp)
                    .fillMaxWidth(0.72f)
                    .height(112.dp),
                contentScale = ContentScale.Fit,
            )

            Spacer(Modifier.height(14.dp))

            Text(
                text = tr("Votre divertissement, partout avec vous", "Your entertainment, everywhere"),
                color = PremiumV2Colors.textSecondary,
                fontSize = 12.sp,
            )

            Spacer(Modifier.height(22.dp))

            // SpaceEvenly spreads the four features across the full width with equal gaps,
            // including at the edges.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // "Live TV" and "Catch-up" are fixed strings, while the other two labels go
                // through tr with a French and an English text.
                BrandFeature(Icons.Default.LiveTv, "Live TV")
                BrandFeature(Icons.Default.Movie, tr("Films", "Movies"))
                BrandFeature(Icons.Default.VideoLibrary, tr("Séries", "Series"))
                BrandFeature(Icons.Default.History, "Catch-up")
            }
        }
    }
}

/**
 * One feature tile, an icon above a label; the icon has no content description because the label
 * beside it already names the feature.
 */
@Composable
private fun BrandFeature(icon: ImageVector, label: String) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = PremiumV2Colors.text,
            modifier = Modifier.size(28.dp),
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = label,
            color = PremiumV2Colors.textSecondary,
            fontSize = 12.sp,
        )
    }
}

/**
 * Form panel that renders whatever values it receives and reports edits upward; it keeps only
 * scroll state and references to the two EditText views so it can move focus between them
 * directly.
 */
@Composable
private fun SimpleLoginPanel(
    modifier: Modifier,
    username: String,
    password: String,
    showPassword: Boolean,
    canLogin: Boolean,
    isLoading: Boolean,
    isKeyboardVisible: Boolean,
    errorMessage: String?,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onTogglePassword: () -> Unit,
    onLogin: () -> Unit,
) {
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    // Plain remember rather than saveable, since views cannot be saved; these are filled by
    // onViewReady and act as the key that lets the focus effect run once the view exists.
    val usernameViewState = remember { mutableStateOf<EditText?>(null) }
    val passwordViewState = remember { mutableStateOf<EditText?>(null) }
    // Keeps the newest onLogin, whose captured canLogin changes on each recomposition, reachable
    // from the password field's long-lived IME listener.
    val latestOnLogin by rememberUpdatedState(onLogin)

    // Focus the username field shortly after its view is attached.
    LaunchedEffect(usernameViewState.value) {
        // The effect is keyed on the view; onViewReady reports the same instance on every update,
        // and equal values do not change the state, so focus is requested again only when a
        // different EditText appears.
        delay(120)
        usernameViewState.value?.requestFocus()
    }

    // The scroll modifier is attached only in the keyboard layout, and it comes before padding so
    // the padding scrolls together with the content.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(Color(0xE60A1018))
            .border(
                width = 1.dp,
                color = Color.White.copy(alpha = 0.14f),
                shape = RoundedCornerShape(18.dp),
            )
            .then(if (isKeyboardVisible) Modifier.verticalScroll(scrollState) else Modifier)
            .padding(
                horizontal = if (isKeyboardVisible) 18.dp else 26.dp,
                vertical = if (isKeyboardVisible) 8.dp else 22.dp,
            ),
        verticalArrangement = if (isKeyboardVisible) Arrangement.Top else Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        // The heading and subtitle are dropped while the keyboard is up to free vertical space for
        // the two fields.
        if (!isKeyboardVisible) {
            Text(
                text = tr("Bienvenue", "Welcome"),
                color = PremiumV2Colors.text,
                fontSize = 26.sp,
                fontWeight = FontWeight.ExtraBold,
            )

            Spacer(Modifier.height(6.dp))

            Text(
                text = tr("Connectez-vous à votre compte", "Sign in to your account"),
                color = PremiumV2Colors.textSecondary,
                fontSize = 12.sp,
            )

            Spacer(Modifier.height(28.dp))
        }

        // For this plain-text field, showPassword is passed as true, so NativeLoginField never
        // applies a password transformation to it.
        NativeLoginField(
            value = username,
            onValueChange = onUsernameChange,
            placeholder = tr("Nom d’utilisateur", "Username"),
            icon = Icons.Default.PersonOutline,
            isPassword = false,
            showPassword = true,
            compact = isKeyboardVisible,
            imeAction = EditorInfo.IME_ACTION_NEXT,
            onViewReady = { usernameViewState.value = it },
            onFocusChange = { focused ->
                if (focused && isKeyboardVisible) {
                    // Only in the keyboard layout, because that is the only time the scroll
                    // modifier is attached; it brings the top field into view.
                    scope.launch {
                        scrollState.animateScrollTo(0)
                    }
                }
            },
            onImeAction = {
                val passwordView = passwordViewState.value
                if (passwordView != null) {
                    // Moves focus straight to the password EditText and asks for the keyboard; if
                    // that view has not been reported yet, the Next action does nothing.
                    passwordView.requestFocus()
                    val imm = passwordView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(passwordView, InputMethodManager.SHOW_IMPLICIT)
                }
            },
        )

        Spacer(Modifier.height(if (isKeyboardVisible) 9.dp else 13.dp))

        // Password field; its Done action submits the form, which is the only way to submit while
        // the keyboard hides the button.
        NativeLoginField(
            value = password,
            onValueChange = onPasswordChange,
            placeholder = tr("Mot de passe", "Password"),
            icon = Icons.Default.Lock,
            isPassword = true,
            showPassword = showPassword,
            compact = isKeyboardVisible,
            imeAction = EditorInfo.IME_ACTION_DONE,
            onViewReady = { passwordViewState.value = it },
            onFocusChange = { focused ->
                if (focused) {
                    scope.launch {
                        // Scrolls to the bottom so the password field, and any error banner below
                        // it, are visible above the keyboard.
                        scrollState.animateScrollTo(scrollState.maxValue)
                    }
                }
            },
            onImeAction = { latestOnLogin() },
            trailingContent = {
                IconButton(onClick = onTogglePassword) {
                    Icon(
                        imageVector = if (showPassword) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                        contentDescription = null,
                        tint = PremiumV2Colors.textSecondary,
                    )
                }
            },
        )

        // During the fade-out, errorMessage is already null, so the inner check skips the row; the
        // check also gives Text a non-null String.
        AnimatedVisibility(visible = errorMessage != null, enter = fadeIn(), exit = fadeOut()) {
            if (errorMessage != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(PremiumV2Colors.error.copy(alpha = 0.10f))
                        .border(1.dp, PremiumV2Colors.error.copy(alpha = 0.30f), RoundedCornerShape(14.dp))
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Default.ErrorOutline,
                        contentDescription = null,
                        tint = PremiumV2Colors.error,
                        modifier = Modifier.size(18.dp),
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = errorMessage,
                        color = PremiumV2Colors.error,
                        fontSize = 11.sp,
                    )
                }
            }
        }

        // The button and footer are shown only with the keyboard hidden; in the keyboard layout,
        // submitting goes through the password field's Done action.
        if (!isKeyboardVisible) {
            Spacer(Modifier.height(22.dp))

            SimpleLoginButton(
                enabled = canLogin,
                loading = isLoading,
                label = tr("SE CONNECTER", "SIGN IN"),
                onClick = onLogin,
            )

            Spacer(Modifier.height(16.dp))
            Text(
                text = tr("Connexion sécurisée", "Secure connection"),
                color = PremiumV2Colors.textMuted,
                fontSize = 10.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Wraps a platform EditText in AndroidView. Typed text flows out through a TextWatcher to
 * onValueChange, and the state flows back through update, which rewrites the text only when it
 * differs, so typing does not reset the cursor.
 */
@Composable
private fun NativeLoginField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    icon: ImageVector,
    isPassword: Boolean,
    showPassword: Boolean,
    compact: Boolean = false,
    imeAction: Int,
    onViewReady: (EditText) -> Unit,
    onFocusChange: (Boolean) -> Unit = {},
    onImeAction: () -> Unit,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    // Mirrors the EditText's focus so the border, background and icon tint can highlight the
    // active field.
    val focused = remember { mutableStateOf(false) }
    // The factory runs once per view, so its listeners read these delegates to reach the newest
    // callbacks rather than the ones captured at creation.
    val latestOnValueChange by rememberUpdatedState(onValueChange)
    val latestOnImeAction by rememberUpdatedState(onImeAction)
    val latestOnFocusChange by rememberUpdatedState(onFocusChange)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(if (compact) 56.dp else 66.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White.copy(alpha = if (focused.value) 0.055f else 0.035f))
            .border(
                width = if (focused.value) 2.dp else 1.dp,
                color = if (focused.value) PremiumV2Colors.purpleBright else Color.White.copy(alpha = 0.18f),
                shape = RoundedCornerShape(16.dp),
            )
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = if (focused.value) PremiumV2Colors.purpleBright else PremiumV2Colors.textMuted,
            modifier = Modifier.size(24.dp),
        )

        Spacer(Modifier.width(10.dp))

        AndroidView(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            factory = { context ->
                EditText(context).apply {
                    // Gives each wrapped EditText its own view id, so the two fields never share
                    // one.
                    id = View.generateViewId()
                    setSingleLine(true)
                    setTextColor(AndroidColor.WHITE)
                    setHintTextColor(AndroidColor.rgb(145, 150, 165))
                    hint = placeholder
                    textSize = 15f
                    setPadding(0, 0, 0, 0)
                    background = null
                    inputType = if (isPassword) {
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    } else {
                        InputType.TYPE_CLASS_TEXT
                    }
                    // Initial masking; update keeps it in step with showPassword afterward.
                    transformationMethod = if (isPassword && !showPassword) PasswordTransformationMethod.getInstance() else null
                    // NO_EXTRACT_UI prevents the full-screen extract editor in landscape, and the
                    // requested action key (Next or Done) is added to it.
                    imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or imeAction
                    setText(value)
                    // Places the cursor after any restored text rather than at position 0.
                    setSelection(text.length)

                    setOnFocusChangeListener { _, hasFocus ->
                        focused.value = hasFocus
                        latestOnFocusChange(hasFocus)
                    }

                    addTextChangedListener(
                        object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                            override fun afterTextChanged(s: Editable?) {
                                // This also fires when update calls setText; the reported text
                                // then equals the state, so nothing changes and no loop occurs.
                                latestOnValueChange(s?.toString().orEmpty())
                            }
                        },
                    )

                    setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == imeAction || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                            latestOnImeAction()
                            true
                        } else {
                            false
                        }
                    }

                    // A hardware Enter key-down submits and is consumed only in the password
                    // field; in the username field it returns false, so the key goes on to the
                    // default handling.
                    setOnKeyListener { _, keyCode, event ->
                        if (event.action == KeyEvent.ACTION_DOWN &&
                            (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                        ) {
                            if (isPassword) {
                                latestOnImeAction()
                            }
                            isPassword
                        } else {
                            false
                        }
                    }

                    // Reports the view on creation; update reports it again on each recomposition
                    // with the same instance.
                    onViewReady(this)
                }
            },
            update = { field ->
                if (field.text.toString() != value) {
                    field.setText(value)
                    field.setSelection(field.text.length)
                }
                field.hint = placeholder
                field.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or imeAction
                val wantedTransformation = if (isPassword && !showPassword) PasswordTransformationMethod.getInstance() else null
                if (field.transformationMethod != wantedTransformation) {
                    val selectionStart = field.selectionStart.coerceAtLeast(0)
                    field.transformationMethod = wantedTransformation
                    field.setSelection(selectionStart.coerceAtMost(field.text.length))
                }
                onViewReady(field)
            },
        )

        // Optional content at the end of the row, used by the password field for its visibility
        // toggle.
        trailingContent?.invoke()
    }
}

/**
 * Full-width submit button; keyboard or D-pad focus scales it by 2.5% and adds a white border so
 * the focused state is visible.
 */
@Composable
private fun SimpleLoginButton(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    loading: Boolean,
    label: String,
    onClick: () -> Unit,
) {
    val buttonInteraction = remember { MutableInteractionSource() }
    // Tracks focus through the button's own interaction source, which drives the scale and border
    // below.
    val focused by buttonInteraction.collectIsFocusedAsState()

    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(58.dp)
            .scale(if (focused) 1.025f else 1f)
            .then(
                if (focused) {
                    Modifier.border(
                        width = 2.dp,
                        color = Color.White.copy(alpha = 0.72f),
                        shape = RoundedCornerShape(17.dp),
                    )
                } else {
                    Modifier
                },
            ),
        enabled = enabled,
        shape = RoundedCornerShape(17.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = PremiumV2Colors.purple,
            contentColor = Color.White,
            disabledContainerColor = PremiumV2Colors.purple.copy(alpha = 0.30f),
            disabledContentColor = Color.White.copy(alpha = 0.48f),
        ),
        interactionSource = buttonInteraction,
    ) {
        // While loading, a spinner and fixed text replace the label; canLogin is false during
        // Loading, so the button also shows its disabled colors at that time.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(10.dp))
            Text(
                text = tr("CONNEXION...", "SIGNING IN..."),
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp,
            )
        } else {
            Text(
                text = label,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 1.1.sp,
            )
        }
    }
}

/**
 * Case-insensitive keyword match on the raw error text where the first matching branch wins; for
 * example, "Failed to connect to host" reaches the "host" branch before "connect", and "HTTP 401
 * Unauthorized" gives the credentials message.
 */
@Composable
private fun String.toFriendlyLoginError(): String {
    val lower = lowercase()
    return when {
        contains("401") || lower.contains("unauthorized") ->
            tr(
                "Identifiants incorrects ou abonnement expiré.",
                "Incorrect credentials or expired subscription.",
            )
        "timeout" in lower || "timed out" in lower ->
            tr(
                "Le serveur met trop de temps à répondre. Réessayez.",
                "The server is taking too long to respond. Please try again.",
            )
        "unable to resolve host" in lower || "host" in lower ->
            tr(
                "Serveur indisponible ou connexion Internet absente.",
                "Server unavailable or no Internet connection.",
            )
        "connect" in lower || "network" in lower ->
            tr(
                "Impossible de contacter le serveur.",
                "Unable to contact the server.",
            )
        else -> tr(
            "Connexion impossible. Vérifiez vos identifiants.",
            "Unable to sign in. Check your credentials.",
        )
    }
}

/**
 * Clears Compose focus with force so no focused node can keep it, hides the soft keyboard for this
 * view's window, and then clears platform focus on the view; all three are used wherever the form
 * closes the keyboard.
 */
private fun dismissLoginKeyboard(
    focusManager: FocusManager,
    inputMethodManager: InputMethodManager,
    view: View,
) {
    focusManager.clearFocus(force = true)
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    view.clearFocus()
}
