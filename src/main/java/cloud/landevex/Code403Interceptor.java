/*
 * Builds the private-path base interceptor with code 403 and log tag Interceptor.Code403.
 */
package cloud.landevex;

/**
 * 服务器返回403的拦截器
 */
public final class Code403Interceptor extends AbstractCodeInterceptor {
    public Code403Interceptor() {
        super(403, "Interceptor.Code403");
    }
}
