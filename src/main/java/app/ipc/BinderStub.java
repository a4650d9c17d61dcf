package app.ipc;

import android.os.Binder;
import android.os.IInterface;

/**
 Ipc 接口的 Stub 基类。
 */
public abstract class BinderStub extends Binder implements IInterface
{

}
