/*
 * Two checks. A WeChat answer to a share is shown as a toast, and the activity that received it
 * closes. A Bluetooth pairing request gets the PIN only from a device that is not already bonded.
 * answer sets the code WeChat replies with, sends a share through MyApplication.wxApi, and puts
 * ERR_OK back in a finally block, so later sends succeed even if this one throws. It then starts
 * WXEntryActivity with the intent the send asked to start.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.oblerix.mashaluoke.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answer to a share as a toast; a lock's pairing request answered with the PIN. */
public class ShareAndPairingTest extends AppTest {

    /** Sends a share that WeChat answers with this code, and shows the answer as the app gets it. */
    private static WXEntryActivity answer(int errCode) {
        WXAPIFactory.answerErrCode = errCode;
        try {
            MyApplication.wxApi.sendReq(new SendMessageToWX.Req());
        } finally {
            WXAPIFactory.answerErrCode = BaseResp.ErrCode.ERR_OK;
        }
        // The intent the send started is given to WXEntryActivity, as the app would receive it.
        return start(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cancelledAndDeniedSharesAreToldAndTheAnswerCloses() {
        // A cancel both closes the answering activity and shows its own toast.
        assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        // Only the toast is checked for a denied share.
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals("分享被拒绝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairingRequestToTheAppGetsThePinUnlessBonded() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice lock = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:66");
        // Only the second address is marked bonded, so the same request can show both outcomes.
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        for (BluetoothDevice device : new BluetoothDevice[] {lock, bonded}) {
            // Both devices get the same pairing-request broadcast.
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        // The broadcasts reach their receivers only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1234", new String(shadowOf(lock).getPin()));
        // The bonded device is given no PIN at all.
        assertNull(shadowOf(bonded).getPin());
    }
}
