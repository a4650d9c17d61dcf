/*
 * Deferred initializer that HostConfigManager passes to SupportUtils.createLazy: kind 0 creates
 * the DnsConfigKey cloud config for its side effect and yields null, and any other kind yields the
 * manager's heyCenter host.
 */
package app.hostconfig;

import app.function.Action0;

import helpers.StringUtils;

import reflection.LambdaBase;

/**
 * {@link HostConfigManager} 使用的懒加载初始化器。
 * <ul>
 *     <li>kind 为 0：通过云控创建 {@link DnsConfigKey} 配置，返回 null</li>
 *     <li>其它：返回 heyCenter 的 host</li>
 * </ul>
 */
public final class HostConfigLazy extends LambdaBase implements Action0 {
    public final int kind;
    public final HostConfigManager owner;

    public HostConfigLazy(HostConfigManager owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        int kind = this.kind;
        HostConfigManager owner = this.owner;
        switch (kind) {
            case 0:
                // The created config only goes to StringUtils.consume, so whoever reads this lazy
                // gets null.
                StringUtils.consume(owner.cloudConfigCtrl.create(DnsConfigKey.class));
                return null;
            default:
                return owner.heyCenter.host;
        }
    }

}
