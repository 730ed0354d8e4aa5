// Stands in for the class Glide's annotation processor (com.github.bumptech.glide:compiler 4.12.0)
// writes for the app's @GlideModule, com.fentador.MyAppGlideModule. The build compiles with
// -proc:none, and the app already holds the processor's other output under its own names
// (GlideRequests = com.fentador.GlideRequestManager, GlideRequest = GlideRequestBuilder,
// GlideOptions = AppRequestOptions, GlideApp = GlideHelper), so this one is written by hand: Glide
// finds it by name at start-up and builds every request manager with GeneratedRequestManagerFactory,
// which makes GlideHelper's cast to GlideRequestManager hold.
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fentador.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
