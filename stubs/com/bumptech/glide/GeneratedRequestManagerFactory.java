// Stands in for the factory Glide's annotation processor (com.github.bumptech.glide:compiler 4.12.0)
// writes beside GeneratedAppGlideModuleImpl: every request manager Glide makes is the app's
// com.fentador.GlideRequestManager (the processor's GlideRequests under the app's name).
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.fentador.GlideRequestManager;

final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        return new GlideRequestManager(glide, lifecycle, treeNode, context);
    }
}
