/*
 * A value type whose constructor ignores its arguments: any two instances compare equal, all share
 * one hash code, and each prints the same fixed settings.
 */
package app.stat;

import kotlin.jvm.internal.Intrinsics;

/**
 * 统计配置：开启统计，不过滤调用者，采样比率为1。
 */
public final class HttpStatConfig {

	public HttpStatConfig(boolean enable, int sampleRatio) {
	}

	@Override
	public final boolean equals(Object o) {
		if (this != o) {
			if (o instanceof HttpStatConfig) {
				if (Intrinsics.areEqual((Object) null, null)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		return 962;
	}

	@Override
	public final String toString() {
		return "HttpStatConfig(enable=true, statisticCaller=null, sampleRatio=1)";
	}

}
