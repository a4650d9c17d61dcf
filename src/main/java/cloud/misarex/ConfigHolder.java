/*
 * Carries the object CloudOkHttpCreator passes reflectively to the builder's config method.
 */
package cloud.misarex;

public final class ConfigHolder {
	public Object config;
}
