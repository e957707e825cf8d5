/*
 * Stand-in for a door lock (a device is not rebuilt here): it holds one key's data, in the shape the
 * key server hands keys out (keyserver-data.json), and answers the app over Robolectric's Bluetooth
 * shadows the way KeyProtocol and PacketBuilder read a lock. An open request (type 0C) is answered
 * 1C with status 0 (opened) when it decrypts to this key's data and the key is in date at the lock,
 * 2 when the key is out of date there, 1 (refused) otherwise; a bind request (09) is answered 19 with
 * the key record. Replies are encrypted as KeyProtocol.decryptResponse undoes it: link key from the
 * lock's Bluetooth name, body under the session key of the reply's own time stamp.
 *
 * A lock whose name ends in L is classic: it serves the serial socket (ShadowBluetoothSocket, one
 * shared by every device, so it answers what decrypts with its own link key, and lets a closed
 * socket go for the next connect). One whose name ends in B is BLE: it offers the nRF UART service
 * on every GATT connection to its address (ShadowBluetoothGatt), hears the app's RX writes and
 * notifies its reply on TX in PacketBuilder's 20-byte blocks. announce() lets a running discovery
 * find it as the SmartKey_... device it is.
 *
 * Attach before the app binds its Bluetooth (MainActivity's key list): attach also hands the app's
 * UART services to Robolectric's bindService. Detach all at the end of a test.
 *
 *   LockStandIn lock = LockStandIn.attach(LockStandIn.seedKey("101"));  ...  LockStandIn.detachAll();
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalretec.common.util.AesHexCipher;
import com.dalretec.common.util.DigestUtil;
import com.oblerix.mashaluoke.bluetooth.CSRUartService;
import com.oblerix.mashaluoke.bluetooth.NRFUartService;
import com.oblerix.mashaluoke.network.PacketBuilder;
import com.oblerix.mashaluoke.util.AppUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class LockStandIn {
	// BluetoothConnector's serial port service
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static final List<LockStandIn> classicLocks = new ArrayList<LockStandIn>();
	private static Thread classicLink;

	private final String name;
	private final String mac;
	private final JSONObject key;
	private final BluetoothDevice device;
	private String date; // the lock's clock, yyyyMMdd; null: today
	private int opens;
	private byte[] bleFrame;

	private LockStandIn(String name, String mac, JSONObject key) {
		this.name = name;
		this.mac = mac;
		this.key = key;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName(name);
	}

	/** A key of the seed file by its id, with the data its lock holds (serial_num, lock_validity...). */
	public static JSONObject seedKey(String id) throws IOException, JSONException {
		File file = new File(KeyServer.SEED_FILE);
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			byte[] seed = new byte[(int) file.length()];
			in.readFully(seed);
			JSONArray keys = new JSONObject(new String(seed, "UTF-8")).getJSONArray("keys");
			for (int i = 0; i < keys.length(); i++) {
				if (id.equals(keys.getJSONObject(i).getString("id"))) {
					return keys.getJSONObject(i);
				}
			}
		} finally {
			in.close();
		}
		throw new IllegalArgumentException("no seed key " + id);
	}

	/** Puts the lock for this key in range: named by the key's ssid, at its mac. */
	public static LockStandIn attach(JSONObject key) throws JSONException {
		String mac = key.getString("mac").replaceAll("(..)(?!$)", "$1:");
		LockStandIn lock = new LockStandIn(key.getString("ssid"), mac, key);
		bindUartServices();
		if (lock.name.endsWith("B")) {
			shadowOf(lock.device).setGattConnectionInterceptor(lock.new GattLink());
		} else {
			synchronized (classicLocks) {
				classicLocks.add(lock);
				if (classicLink == null) {
					classicLink = new ClassicLink();
					classicLink.start();
				}
			}
		}
		System.out.println("[Lock " + lock.name + "] attached at " + mac);
		return lock;
	}

	/** Ends the classic link and its thread; the BLE locks go with the test's Bluetooth shadows. */
	public static void detachAll() throws InterruptedException {
		Thread link;
		synchronized (classicLocks) {
			classicLocks.clear();
			link = classicLink;
			classicLink = null;
		}
		if (link != null) {
			link.interrupt();
			link.join();
		}
	}

	/** Sets the lock's clock (yyyyMMdd); a key whose validity is before it is out of date. */
	public void setDate(String yyyyMMdd) {
		date = yyyyMMdd;
	}

	/** How often the lock has opened. */
	public synchronized int opens() {
		return opens;
	}

	/** A running discovery finds this lock (ACTION_FOUND with its device and name). */
	public void announce() {
		if (!BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			System.out.println("[Lock " + name + "] nobody is discovering");
			return;
		}
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
		found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		found.putExtra(BluetoothDevice.EXTRA_NAME, name);
		RuntimeEnvironment.getApplication().sendBroadcast(found);
	}

	/** Without this Robolectric binds no service, and BLE connects never start. */
	private static void bindUartServices() {
		Application app = RuntimeEnvironment.getApplication();
		NRFUartService nrf = Robolectric.setupService(NRFUartService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NRFUartService.class),
				new ComponentName(app, NRFUartService.class), nrf.onBind(null));
		CSRUartService csr = Robolectric.setupService(CSRUartService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CSRUartService.class),
				new ComponentName(app, CSRUartService.class), csr.onBind(null));
	}

	// ---- the protocol ----

	/**
	 * The reply to one request packet (without framing), or null when the packet does not decrypt
	 * with this lock's link key (it is meant for another lock).
	 */
	synchronized byte[] answer(byte[] packet) {
		try {
			byte[] data = AesHexCipher.decryptAes(AppUtils.decrypt(name), packet);
			String head = new String(data, 0, 32, "ISO-8859-1");
			if (!head.startsWith("B8C122")) {
				return null;
			}
			String terminal = head.substring(6, 10);
			String type = head.substring(10, 12);
			String stamp = head.substring(12, 24);
			int length = Integer.parseInt(head.substring(30, 32), 16);
			byte[] session = AppUtils.subBytes(data, 32, data.length - 48);
			String reply = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
			if ("0C".equals(type)) {
				String body = new String(AesHexCipher.decryptAes(stamp.substring(4) + key.getString("private_key"), session), "ISO-8859-1");
				String status = openStatus(body, length);
				System.out.println("[Lock " + name + "] open -> " + status);
				if ("0".equals(status)) {
					opens++;
				}
				return packet(terminal, "1C", reply, reply.substring(4) + key.getString("private_key"), status);
			} else if ("09".equals(type)) {
				System.out.println("[Lock " + name + "] bind -> key " + key.getString("serial_num"));
				return packet(terminal, "19", reply, AesHexCipher.hexEncodeString(reply.substring(4)), keyRecord());
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 0 opened, 2 out of date, 1 not this key's data (PacketBuilder.buildTimedPacket's body). */
	private String openStatus(String body, int length) throws JSONException {
		String serialNums = key.getString("serial_nums");
		String validity = key.getString("validity");
		String expected = DigestUtil.digest(key.getString("lock_validity") + serialNums) + serialNums + validity;
		if (length != expected.length() || !body.startsWith(expected)) {
			return "1";
		}
		String today = date != null ? date : new SimpleDateFormat("yyyyMMdd").format(new Date());
		return validity.compareTo(today) < 0 ? "2" : "0";
	}

	/**
	 * What KeyProtocol.parseKeyInfo reads: code (8 one classic key, 4 one BLE key), serial,
	 * validity, name_mac_lockname, lock validity, private key, community in 32 characters.
	 */
	private String keyRecord() throws JSONException {
		String community = key.optString("community");
		while (community.length() < 32) {
			community += " ";
		}
		String lockMac = key.optString("mac");
		return (name.endsWith("B") ? "4" : "8") + key.getString("serial_num") + key.getString("validity")
				+ name + "_" + (lockMac.length() > 0 ? lockMac : "XXXXXXXXXXXX") + "_" + key.optString("lock_name")
				+ key.getString("lock_validity") + key.getString("private_key") + community;
	}

	/** PacketBuilder.buildPacket's layout, under this lock's link key. */
	private byte[] packet(String terminal, String type, String stamp, String sessionKey, String body) throws Exception {
		String padded = body;
		while (padded.getBytes("UTF-8").length % 16 != 0) {
			padded += "0";
		}
		byte[] plain = AppUtils.concatAll(
				("B8C122" + terminal + type + stamp + "000000" + String.format("%02x", body.length())).getBytes("UTF-8"),
				AesHexCipher.encryptAes(sessionKey, padded.getBytes("UTF-8")),
				"00000000000076B7".getBytes("UTF-8"));
		return AesHexCipher.encryptAes(AppUtils.decrypt(name), plain);
	}

	// ---- BLE: the nRF UART service on each GATT connection ----

	private class GattLink implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
		@Override
		public void onNewGattConnection(final BluetoothGatt gatt) {
			final ShadowBluetoothGatt shadow = shadowOf(gatt);
			final BluetoothGattCallback app = shadow.getGattCallback();
			BluetoothGattService uart = new BluetoothGattService(NRFUartService.uartServiceUuid,
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(NRFUartService.uartRxCharacteristicUuid,
					BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
			final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(NRFUartService.uartTxCharacteristicUuid,
					BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
			tx.addDescriptor(new BluetoothGattDescriptor(NRFUartService.clientConfigUuid,
					BluetoothGattDescriptor.PERMISSION_WRITE));
			uart.addCharacteristic(rx);
			uart.addCharacteristic(tx);
			shadow.addDiscoverableService(uart);
			shadow.allowCharacteristicNotification(tx);
			bleFrame = null;
			// The lock hears the RX writes; every event still reaches the app's callback.
			shadow.setGattCallback(new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
					app.onConnectionStateChange(g, status, newState);
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					app.onServicesDiscovered(g, status);
				}

				@Override
				public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
					app.onDescriptorWrite(g, d, status);
				}

				@Override
				public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					app.onCharacteristicRead(g, c, status);
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					app.onCharacteristicWrite(g, c, status);
					if (NRFUartService.uartRxCharacteristicUuid.equals(c.getUuid())) {
						received(g, app, tx, c.getValue());
					}
				}
			});
			// the lock takes the connection once connectGatt has returned it to the app
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!shadow.isClosed()) {
						shadow.notifyConnection(mac);
					}
				}
			});
		}
	}

	/** Collects the request's blocks up to the one marked FF and notifies the reply block by block. */
	private void received(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic tx, byte[] block) {
		bleFrame = PacketBuilder.appendBlock(bleFrame, block);
		if (bleFrame == null || !"FF".equals(PacketBuilder.extractCode(block))) {
			return;
		}
		byte[] reply = answer(bleFrame);
		bleFrame = null;
		if (reply != null) {
			for (int i = 0; i < reply.length / 16; i++) {
				tx.setValue(PacketBuilder.getBlock(reply, i));
				app.onCharacteristicChanged(gatt, tx);
			}
		}
	}

	// ---- classic: the shared serial socket ----

	/**
	 * Reads what the app writes to the socket, answers each framed request (A8D3 ... 95B4) from the
	 * lock it is meant for, and once the app has closed the socket lets it go, so that the next
	 * connect gets a new one. It stays alive while locks are attached: the socket's pipes fail when
	 * their writing thread is gone.
	 */
	private static class ClassicLink extends Thread {
		@Override
		public void run() {
			BluetoothSocket served = null;
			boolean connected = false;
			byte[] frame = null;
			while (!isInterrupted()) {
				try {
					LockStandIn any;
					synchronized (classicLocks) {
						if (classicLocks.isEmpty()) {
							return;
						}
						any = classicLocks.get(0);
					}
					BluetoothSocket socket = any.device.createRfcommSocketToServiceRecord(SPP_UUID);
					if (socket != served) {
						served = socket;
						connected = false;
						frame = null;
					}
					if (socket.isConnected()) {
						connected = true;
					} else if (connected) {
						ShadowBluetoothDevice.reset();
						continue;
					}
					InputStream in = shadowOf(socket).getOutputStreamSink();
					int available = in.available();
					if (available > 0) {
						byte[] chunk = new byte[available];
						frame = AppUtils.concat(frame, AppUtils.subBytes(chunk, 0, in.read(chunk)));
						if (frame.length > 8 && "95B4".equals(new String(frame, frame.length - 4, 4, "ISO-8859-1"))) {
							answer(AppUtils.subBytes(frame, 4, frame.length - 8), shadowOf(socket).getInputStreamFeeder());
							frame = null;
						}
					}
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		private void answer(byte[] request, OutputStream out) throws IOException {
			List<LockStandIn> locks;
			synchronized (classicLocks) {
				locks = new ArrayList<LockStandIn>(classicLocks);
			}
			for (LockStandIn lock : locks) {
				byte[] reply = lock.answer(request);
				if (reply != null) {
					out.write(PacketBuilder.wrapPacket(reply));
					out.flush();
					return;
				}
			}
		}
	}
}
