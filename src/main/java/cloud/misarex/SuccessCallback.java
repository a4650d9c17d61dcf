/*
 * Single-method callback type; CloudRetrofitProvider keeps one in its volatile listener field.
 */
package cloud.misarex;

public interface SuccessCallback {
	void setSuccess();
}
