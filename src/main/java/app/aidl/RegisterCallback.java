/*
 * Defines the Binder contract a client uses to hand the service a CallBackAidl callback and to
 * send it reports, status updates, error notices and an unregister request. It has a Stub for the
 * receiving side and a Proxy for the sending side. Each Proxy method writes the descriptor and its
 * arguments, then transacts with a fixed code from 1 to 5, which the Stub's switch reads back in
 * the same order. The Stub must be a CallbackImpl: codes 1 and 6 cast this to that class and work
 * on its service fields directly rather than through the interface methods. Code 6 is handled by
 * the Stub but no Proxy method sends it.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvador.passivesdk.capture.PassiveSdkHelper;

import app.quadaren.QuadaRenHelper;

import datacollection.CallbackImpl;

public interface RegisterCallback extends IInterface {

    public  void notifyRegisterError( String reason) throws RemoteException;
    public  void registerCallback( CallBackAidl callback) throws RemoteException;
    public  void sendReport( String datetime, String type, String path) throws RemoteException;

    public  void unregister() throws RemoteException;
    public  void updateStatus( String caller, int status) throws RemoteException;
     abstract class Stub extends Binder implements RegisterCallback {
        public static final int DEFAULT_VALUE = 0;

        public Stub() {
            // Lets same-process callers get this object back from queryLocalInterface instead of a
            // Proxy.
            attachInterface(this, "com.welvador.aidl.IRegisterCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // As in CallBackAidl, user-range codes must carry this interface's descriptor token,
            // or enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.welvador.aidl.IRegisterCallback");
            }
            // The descriptor query is answered before the switch. Because 1598968902 is outside
            // the user range, it skips the token check above.
            if(code==1598968902){
                reply.writeString("com.welvador.aidl.IRegisterCallback");
                return true;
            }
            switch (code) {
                case 1: {
                    IBinder callbackBinder = data.readStrongBinder();
                    CallBackAidl callback;
                    // A null binder in the Parcel becomes a null callback, and that null is still
                    // stored as the service's responder.
                    if (callbackBinder == null) {
                        callback = null;
                    } else {
                        IInterface localInterface = callbackBinder.queryLocalInterface("com.welvador.aidl.ICallBackAidlInterface");
                        // queryLocalInterface returns the callback's own Stub when it lives in
                        // this process, so calls on it are direct. Otherwise it returns null and a
                        // Proxy is built that sends each notify call as a transaction. The result
                        // goes straight into the service's responder field, without calling
                        // registerCallback on this object. A Stub that is not a CallbackImpl
                        // throws ClassCastException at that cast.
                        callback = localInterface != null && localInterface instanceof CallBackAidl ? (CallBackAidl) localInterface : new CallBackAidl.Stub.Proxy(callbackBinder);
                    }
                    ((CallbackImpl) this).service.responder = callback;
                    reply.writeNoException();
                    return true;
                }
                case 2: {

                    unregister();
                    reply.writeNoException();
                    return true;
                }
                case 3: {

                    String datetime = data.readString();
                    String type = data.readString();
                    // All three strings are always read in order, so the Parcel layout stays
                    // fixed. From the Proxy below, path arrives as null.
                    String path = data.readString();
                    sendReport(datetime, type, path);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    String reason = data.readString();
                    notifyRegisterError(reason);
                    reply.writeNoException();
                    return true;
                }
                case 5: {

                    String caller = data.readString();
                    // Reads string then int, matching the write order in Proxy.updateStatus.
                    int status = data.readInt();
                    updateStatus(caller, status);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    // The string argument is read and discarded. The case only calls getInstance
                    // on two helpers with the service's application context, ignoring what they
                    // return.
                    data.readString();
                    CallbackImpl callbackImpl = (CallbackImpl) this;
                    QuadaRenHelper.getInstance(callbackImpl.service.appContext);
                    PassiveSdkHelper.getInstance(callbackImpl.service.appContext);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side: every call is a blocking transaction with flags 0, and readException
         * rethrows any exception the Stub reports.
         */
        public static class Proxy implements RegisterCallback {
            public IBinder binder;

            public Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }


            @Override
            public void registerCallback(CallBackAidl callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvador.aidl.IRegisterCallback");
                    // writeStrongInterface writes the callback's binder, or a null binder when
                    // callback is null, so the remote Stub can call back through it.
                    data.writeStrongInterface(callback);
                    binder.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // The Parcels go back to the pool in finally whatever transact or
                    // readException does.
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void unregister() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvador.aidl.IRegisterCallback");
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendReport(String datetime, String type, String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvador.aidl.IRegisterCallback");
                    data.writeString(datetime);
                    data.writeString(type);
                    // the path argument is always sent as null
                    data.writeString(null);
                    binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyRegisterError(String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvador.aidl.IRegisterCallback");
                    data.writeString(reason);
                    binder.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateStatus(String caller, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvador.aidl.IRegisterCallback");
                    data.writeString(caller);
                    data.writeInt(status);
                    binder.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

}
