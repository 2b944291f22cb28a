/*
 * Logs the start, failure and success of a Coil avatar image request under the ProfileScreen tag;
 * the failure entry includes the request's throwable.
 */
package com.example.suixinbiji.biji.ui.screen

import android.util.Log
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

class ProfileScreenAvatarLoadListener : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) {
        Log.d("ProfileScreen", "开始加载头像")
    }

    /**
     * Cancelled requests produce no log entry.
     */
    override fun onCancel(request: ImageRequest) {
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        Log.e("ProfileScreen", "头像加载失败: " + result.throwable)
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        Log.d("ProfileScreen", "头像加载成功")
    }
}
