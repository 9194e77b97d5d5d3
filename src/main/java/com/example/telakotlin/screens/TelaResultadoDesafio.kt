/*
 * Defines reusable composable lambdas for a challenge-result screen: a star icon, an "XP" label, a
 * favorite icon and the body of a ranking card. Each is a value of composable function type rather
 * than a composable function, so callers can pass it as slot content or invoke it directly. None
 * of them holds state. rankingCardContent has a ColumnScope receiver, so it can only be invoked
 * inside a Column's content block, where it nests its own centered column.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telakotlin.inter

/**
 * A null content description marks the icon as decorative, so accessibility services skip it.
 */
internal val starIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Star, null, tint = Color(0xFFFFC107))
}

internal val xpLabel: @Composable () -> Unit = {
    Text("XP", color = Color(0xFF70B454), fontWeight = FontWeight.Bold, fontFamily = inter)
}

/**
 * Same decorative pattern as starIcon; only the icon and the tint differ.
 */
internal val favoriteIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Favorite, null, tint = vermelho)
}

internal val rankingCardContent: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = "COLOCAÇÃO",
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = inter
        )
        // The spacers give a 6dp gap under the heading and a 4dp gap above the caption.
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = "1º LUGAR",
            color = Color(0xFFFFC107),
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = inter
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The caption uses white at 70% opacity so it reads as secondary to the two lines above.
        Text(
            text = "Ranking temporário",
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 12.sp,
            fontFamily = inter
        )
    }
}
