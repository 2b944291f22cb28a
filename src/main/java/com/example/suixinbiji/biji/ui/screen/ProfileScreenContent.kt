/*
 * Renders the profile header as a padded, centered column: a circular avatar, a hint to tap it,
 * and the current username. The avatar box shows a remote image built from avatarPath, or a person
 * icon when the path is empty, with a spinner overlaid while avatarUploading is true. Tapping the
 * box launches the image picker through ProfileScreenPickImageClick. All state is caller-owned
 * MutableState; reading .value here subscribes this composable, so it recomposes whenever the
 * caller changes the path, upload flag or user.
 */
package com.example.suixinbiji.biji.ui.screen

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.suixinbiji.biji.data.api.ApiClient
import com.example.suixinbiji.biji.data.model.User

@Composable
internal fun ProfileScreenContent(
    currentUser: MutableState<User?>,
    imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    context: Context,
    avatarPath: MutableState<String>,
    avatarUploading: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Avatar; tapping it opens the image picker
        Box(
            modifier = Modifier
                .size(80.dp)
                .clip(CircleShape)
                .background(Color(0xFF3B82F6))
                .clickable(onClick = ProfileScreenPickImageClick(imagePickerLauncher)),
            contentAlignment = Alignment.Center
        ) {
            // An empty path means there is no avatar yet, so the else branch falls back to the
            // placeholder icon.
            if (avatarPath.value.isNotEmpty()) {
                // Joins base URL and path with exactly one slash: trimEnd drops every trailing
                // slash and trimStart every leading one, so base 'B/' and path '/a.png' give
                // 'B/api/files/avatar/a.png'.
                val avatarUrl = ApiClient.baseUrl.trimEnd('/') + "/api/files/avatar/" +
                    avatarPath.value.trimStart('/')
                Log.d("ProfileScreen", avatarUrl)
                // The listener only logs, so load failures never change what this composable
                // shows.
                val request = ImageRequest.Builder(context)
                    .data(avatarUrl)
                    .crossfade(true)
                    .listener(ProfileScreenAvatarLoadListener())
                    .build()
                AsyncImage(
                    model = request,
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Icon(
                    Icons.Filled.Person,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = Color.White
                )
            }
            // Drawn after the image inside the Box, so the spinner sits centered on top of the
            // avatar instead of replacing it.
            if (avatarUploading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(30.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            "点击更换头像",
            color = Color(0xFF6B7280),
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Shows an empty line while the user is null.
        Text(
            currentUser.value?.username ?: "",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
