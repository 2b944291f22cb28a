/*
 * Draws the logout button as a lazy-list item: a 16 dp gap, then a full-width 48 dp rounded button
 * with a light red fill and red content.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.repository.AuthRepository

@Composable
internal fun LazyItemScope.MineTabLogoutButton(
    authRepository: AuthRepository,
    isLoggedIn: MutableState<Boolean>
) {
    Spacer(Modifier.height(16.dp))
    // A new action is built on each recomposition. It holds only references to the repository and
    // the state, so a click writes to whatever MutableState was passed in.
    Button(
        onClick = MineTabLogoutAction(authRepository, isLoggedIn),
        modifier = Modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFFFEE2E2), contentColor = Color(0xFFDC2626)
        )
    ) {
        // The label is a separate composable, so this file sets only the button's size, shape and
        // colours.
        MineTabLogoutLabel()
    }
}
