/*
 * Empty app-level module, so Glide's annotation processor generates its API.
 */
package com.fentador;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class  MyAppGlideModule extends AppGlideModule {
}
