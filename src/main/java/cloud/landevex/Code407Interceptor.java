/*
 * Builds the private-path base interceptor with code 407 and log tag Interceptor.Code407.
 */
package cloud.landevex;

/**
 * 服务器返回407的拦截器
 */
public final class Code407Interceptor extends AbstractCodeInterceptor {
    public Code407Interceptor() {
        super(407, "Interceptor.Code407");
    }
}
