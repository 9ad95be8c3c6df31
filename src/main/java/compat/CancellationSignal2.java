/*
 * Keeps a cancellation flag and runs the registered listener once, either when cancel is first
 * called or at registration if cancel has already happened. Every field is guarded by this
 * object's monitor. While cancel runs the listener outside the lock, inProgress is true, and
 * setOnCancelListener waits on the monitor until cancel clears it and calls notifyAll.
 */
package compat;

public final class CancellationSignal2 {
   public boolean canceled;
   public OnCancelListener cancelListener;
   public boolean inProgress;

   public void setOnCancelListener(OnCancelListener listener) {
      synchronized(this) {

         while(true) {
            if (!this.inProgress) {
               break;
            }

            try {
               // An interrupt is caught and ignored, so the loop keeps waiting until inProgress is
               // false.
               this.wait();
            } catch (InterruptedException e) {
            }
         }

         if (this.cancelListener == listener) {
            return;
         }

         this.cancelListener = listener;
         if (!this.canceled || listener == null) {
            return;
         }
      }

      listener.onCancel();

   }

   public void cancel() {
      OnCancelListener listener;
      synchronized (this) {
         if (canceled) {
            return;
         }

         canceled = true;
         inProgress = true;
         listener = this.cancelListener;
      }

      if (listener != null) {
         try {
            listener.onCancel();
         } finally {
            synchronized (this) {
               inProgress = false;
               this.notifyAll();
            }
         }
      } else {
         synchronized (this) {
            inProgress = false;
            this.notifyAll();
         }
      }
   }

   public interface OnCancelListener {
      void onCancel();
   }
}
