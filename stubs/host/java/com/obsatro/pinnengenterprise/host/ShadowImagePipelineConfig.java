package com.obsatro.pinnengenterprise.host;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Robolectric shadow: make Fresco's pipeline use Java heap buffers (BufferMemoryChunk) instead of
 * NativeMemoryChunk, whose JNI library (libimagepipeline.so from the AAR) cannot be loaded on the JVM.
 */
@Implements(value = ImagePipelineConfig.class, isInAndroidSdk = false)
public class ShadowImagePipelineConfig {

    @Implementation
    protected int getMemoryChunkType() {
        // Always heap buffers, unlike Fresco, which returns the type the config was built with.
        return MemoryChunkType.BUFFER_MEMORY;
    }
}
