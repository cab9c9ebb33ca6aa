package com.calbeza.premium.ui.premium.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

/** The screens' one-line search field; [placeholder] shows while it is empty. */
@Composable
fun PremiumSearchField(value: String, onValueChange: (String) -> Unit, placeholder: String, compact: Boolean, modifier: Modifier) {
    BasicTextField(
        value, onValueChange,
        singleLine = true,
        textStyle = TextStyle(color = Color.White, fontSize = if (compact) 11.sp else 13.sp),
        cursorBrush = SolidColor(PremiumV2Colors.purpleBright),
        modifier = modifier.clip(RoundedCornerShape(20.dp)).background(Color(0xF20B1422)).padding(10.dp),
        decorationBox = { field ->
            if (value.isEmpty()) Text(placeholder, color = PremiumV2Colors.textMuted, fontSize = if (compact) 11.sp else 13.sp)
            field()
        },
    )
}
