/*
 * Supplies values for AllnetHttpDnsLogic from its storage, chosen by index: 0 gives a logger, 1
 * gives the application context and any other index gives an executor.
 */
package allnet.dns;

import android.content.Context;

import app.function.Action0;
import reflection.LambdaBase;
import app.network.Logger2;

import java.util.concurrent.ExecutorService;

public final class ResourceProvider extends LambdaBase implements Action0 {
    public final int index;
    public final AllnetHttpDnsLogic owner;

    public ResourceProvider(AllnetHttpDnsLogic allnetHttpDnsLogic, int i) {
        super(0);
        this.index = i;
        this.owner = allnetHttpDnsLogic;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        AllnetHttpDnsLogic owner = this.owner;
        switch (index) {
            case 0:
                return (Logger2) owner.storage.d;
            case 1:
                // Returns the application context rather than the stored Context itself.
                return ((Context) owner.storage.a_3).getApplicationContext();
            default:
                return (ExecutorService) owner.storage.g;
        }
    }
}
