/*
 * Defines a four-method Binder callback contract for reporting start, progress, status and error
 * messages across processes, with a Stub that receives calls and a Proxy that sends them. A caller
 * holding a Proxy writes the interface descriptor and the arguments into a Parcel and transacts
 * with a numeric code. The remote Stub checks the descriptor, reads the arguments in the same
 * order and calls its own implementation. Codes pair the same way on both sides (1 start, 2 error,
 * 3 progress, 4 status), so each Proxy method's write order and the matching switch case's read
 * order must stay in step.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CallBackAidl extends IInterface {

    public  void notifyError(String reason) throws RemoteException;

    public  void notifyProgress(String type, int percentage) throws RemoteException;

    public  void notifyStart(String type) throws RemoteException;

    public  void notifyStatus(String status) throws RemoteException;
     /**
      * Receiving side: subclasses supply the four notify methods, and this class turns incoming
      * transactions into calls on them.
      */
     abstract class Stub extends Binder implements CallBackAidl {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object to callers in the same process, so their calls skip Parcel marshalling.
            attachInterface(this, "com.welvador.aidl.ICallBackAidlInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Binder reserves codes 1 through 16777215 for user calls
            // (IBinder.FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION). For these codes the
            // Parcel must start with a matching descriptor token, or enforceInterface throws
            // SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.welvador.aidl.ICallBackAidlInterface");
            }

            String type_1;
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, the standard descriptor query. It lies
            // outside the user range, so the else branch answers it without a token check.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        String type = data.readString();
                        notifyStart(type);
                        reply.writeNoException();
                        return true;
                    case 2:
                        String reason = data.readString();
                        notifyError(reason);
                        reply.writeNoException();
                        return true;
                    case 3:
                        type_1 = data.readString();
                        // The int is read after the string because Proxy.notifyProgress writes
                        // type before percentage. Changing the order on only one side would
                        // misread the Parcel.
                        int percentage = data.readInt();
                        notifyProgress(type_1, percentage);
                        reply.writeNoException();
                        return true;
                    case 4:
                        String status = data.readString();
                        notifyStatus(status);
                        reply.writeNoException();
                        return true;
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.welvador.aidl.ICallBackAidlInterface");
                return true;
            }
        }

        /**
         * Sending side: wraps a remote binder and turns each interface call into a transaction
         * with flags 0. That makes each call synchronous, so it blocks until the remote Stub
         * returns.
         */
        public static class Proxy implements CallBackAidl {
            public IBinder binder;

            public Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public  void notifyError(String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvador.aidl.ICallBackAidlInterface");
                    data.writeString(reason);
                    binder.transact(2, data, reply, 0);
                    // readException rethrows here any exception the remote side wrote into the
                    // reply. After writeNoException it returns normally.
                    reply.readException();
                } finally {
                    // Both Parcels come from a shared pool, so finally recycles them even when
                    // transact or readException throws. They must not be used after recycle.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public  void notifyProgress(String type, int percentage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvador.aidl.ICallBackAidlInterface");
                    data.writeString(type);
                    data.writeInt(percentage);
                    binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public  void notifyStart(String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvador.aidl.ICallBackAidlInterface");
                    data.writeString(type);
                    binder.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public  void notifyStatus(String status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvador.aidl.ICallBackAidlInterface");
                    data.writeString(status);
                    binder.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
