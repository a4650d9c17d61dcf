/*
 * Subclasses OkHttp's EventListener and overrides its callbacks: fifteen pass their arguments
 * unchanged to the superclass, and the other thirteen have empty bodies. The delegating ones
 * behave as the base class does; for the empty ones any base-class handling is skipped. The class
 * keeps no fields of its own, and every override is final.
 */
package cloud.misarex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import connection.RealCall;
import connection.RealConnection;

import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.f;
import okhttp3.h0_2;
import okhttp3.m0_2;
import okhttp3.z_2;

// Event listener that leaves every call event to the default handling or ignores it.
public final class CallEventListener extends EventListener {

	/**
	 * Each override from here down to j forwards the exact arguments to super, so removing one
	 * would change nothing except that the method would no longer be final.
	 */
	@Override
	public final void B(RealCall call, m0_2 response) {
		super.B(call, response);
	}

	@Override
	public final void q(f call, z_2 handshake) {
		super.q(call, handshake);
	}

	@Override
	public final void m(f call, String domainName, List inetAddressList) {
		super.m(call, domainName, inetAddressList);
	}

	@Override
	public final void a(RealCall call, m0_2 response) {
		super.a(call, response);
	}

	@Override
	public final void h(RealCall call, InetSocketAddress inetSocketAddress, Proxy proxy, IOException e) {
		super.h(call, inetSocketAddress, proxy, e);
	}

	@Override
	public final void k(RealCall call, RealConnection connection) {
		super.k(call, connection);
	}

	@Override
	public final void t(RealCall call, IOException e) {
		super.t(call, e);
	}

	@Override
	public final void z(RealCall call, m0_2 response) {
		super.z(call, response);
	}

	@Override
	public final void g(RealCall call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
		super.g(call, inetSocketAddress, proxy, protocol);
	}

	@Override
	public final void u(RealCall call, h0_2 request) {
		super.u(call, request);
	}

	@Override
	public final void n(f call, String domainName) {
		super.n(call, domainName);
	}

	@Override
	public final void y(RealCall call, IOException e) {
		super.y(call, e);
	}

	@Override
	public final void b(RealCall call, m0_2 response) {
		super.b(call, response);
	}

	@Override
	public final void p(f call, z_2 handshake, List protocols) {
		super.p(call, handshake, protocols);
	}

	@Override
	public final void j(RealCall call, InetSocketAddress inetSocketAddress, Proxy proxy) {
		super.j(call, inetSocketAddress, proxy);
	}

	/**
	 * From D onward the bodies are empty and super is never called, so base-class work for these
	 * callbacks does not run.
	 */
	@Override
	public final void D(RealCall call) {
	}

	@Override
	public final void s(RealCall call) {
	}

	@Override
	public final void f(f call) {
	}

	/**
	 * The byte count passed here and to w is discarded.
	 */
	@Override
	public final void r(RealCall call, long byteCount) {
	}

	@Override
	public final void x(RealCall call) {
	}

	@Override
	public final void w(RealCall call, long byteCount) {
	}

	@Override
	public final void C(RealCall call) {
	}

	@Override
	public final void v(RealCall call) {
	}

	@Override
	public final void e(f call) {
	}

	@Override
	public final void A(RealCall call) {
	}

	@Override
	public final void l(f call, RealConnection connection) {
	}

	@Override
	public final void c(f call) {
	}

	@Override
	public final void d(f call, IOException e) {
	}
}
