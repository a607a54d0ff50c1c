package com.talnolin.android;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The host's side of the application under Robolectric, which picks up Test&lt;ApplicationName&gt; by itself:
 * there is no native library folder on the JVM, so SoLoader runs in test mode before the app's onCreate, and
 * Fresco's pipeline is set up again without native code and with Java memory chunks.
 */
public class TestApplicationContext extends ApplicationContext {

	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.experiment().setNativeCodeDisabled(true)
				.build());
	}
}
