/*
 * The one shared link to a lock, for whichever screen set its callback last. Scans go through
 * ConnectionManager; classic locks (key types 0 and 4) are reached over an RFCOMM serial socket
 * with a reading thread, BLE locks through the bound NRF (type 2) or CSR (type 3) UART service,
 * whose broadcasts GattEventReceiver turns into messages. Every event reaches the callback on the
 * main thread through one Handler: 1001/1002 from the scan, 10000 data, 10001 connected (services
 * discovered), 10002 disconnected, 10003 connection failed.
 */
package com.oblerix.mashaluoke.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.model.Lock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class BluetoothConnector {
	// 串口服务(SPP)的UUID
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static BluetoothConnector instance;

	// The application context from the constructor, so the singleton holds no activity.
	private Context context;
	// Only one listener at a time. Messages that arrive while it is null are dropped.
	private BluetoothCallback callback;
	private ConnectionManager scanManager;

	/**
	 * False after disconnect, so link messages still queued from an ended link are dropped.
	 */
	private boolean linkOpen = false;

	// 经典蓝牙
	private volatile BluetoothSocket socket;
	// Set by the read thread only after the socket connects, and nulled by disconnect. write()
	// does nothing while it is null.
	private volatile OutputStream output;
	private Thread readThread;

	// BLE
	private boolean bound = false;
	// Set when binding completes, and nulled on service loss or destroy().
	private NRFUartService nrfService;
	private CSRUartService csrService;
	/**
	 * Addresses waiting for their service to be bound; cleared once handed to the service.
	 */
	private String nrfAddress, csrAddress;

	// Bound to the main looper, so every callback runs on the UI thread whichever thread sent the
	// message.
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 10003 is not filtered, so a connect failure is reported even when linkOpen is false.
			// Scan messages 1001/1002 pass regardless of the link.
			if (callback == null || (msg.what >= 10000 && msg.what <= 10002 && !linkOpen)) {
				return;
			}
			switch (msg.what) {
			case 1001:
				callback.discovery(msg.obj);
				break;
			case 1002:
				callback.not_discovery();
				break;
			case 10000:
				// arg1 carries the byte count. For classic links it equals the array length.
				callback.read_message((byte[]) msg.obj, msg.arg1);
				break;
			case 10001:
				callback.connected();
				break;
			case 10002:
				callback.disconnected();
				break;
			case 10003:
				callback.not_connected();
				break;
			}
		}
	};

	// Shares the handler, so BLE events take the same delivery path and linkOpen filter as classic
	// ones.
	private GattEventReceiver gattReceiver = new GattEventReceiver(handler);

	private ServiceConnection nrfConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (binder instanceof NRFBinder) {
				nrfService = ((NRFBinder) binder).getService();
				// Connects an address that was stored while binding was still in progress.
				connectPending();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			nrfService = null;
		}
	};

	private ServiceConnection csrConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (binder instanceof CSRBinder) {
				csrService = ((CSRBinder) binder).getService();
				connectPending();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			csrService = null;
		}
	};

	private BluetoothConnector(Context context) {
		this.context = context.getApplicationContext();
		scanManager = ConnectionManager.getInstance(this.context);
	}

	public static BluetoothConnector getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothConnector(context);
		}
		return instance;
	}

	/**
	 * 设置回调，之后的事件都交给它
	 */
	public void setCallback(BluetoothCallback callback) {
		this.callback = callback;
	}

	public boolean isEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is null on devices without Bluetooth.
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * 绑定两个BLE串口服务并注册其广播接收者；重复调用无影响
	 */
	public void init() {
		if (bound) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		filter.addAction("com.hm.csrUART.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.hm.csrUART.ACTION_DATA_AVAILABLE");
		// The services send these to this package only; Android 13+ wants that said.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(gattReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(gattReceiver, filter);
		}
		// Binding is asynchronous. The service becomes usable only when onServiceConnected runs
		// later.
		context.bindService(new Intent(context, NRFUartService.class), nrfConnection, Context.BIND_AUTO_CREATE);
		context.bindService(new Intent(context, CSRUartService.class), csrConnection, Context.BIND_AUTO_CREATE);
		bound = true;
	}

	/**
	 * 扫描指定钥匙的锁
	 */
	public void scan(Lock key) {
		scanManager.startTargetScan(handler, key);
	}

	/**
	 * 扫描已存的任一钥匙的锁
	 */
	public void scanAll() {
		scanManager.startScan(handler);
	}

	/**
	 * 扫描任一SmartKey设备(绑定时用)，找到时回调discovery(BluetoothDevice)
	 */
	public void scanDevice() {
		scanManager.restartScan(handler, MyApplication.bleEnabled);
	}

	/**
	 * 取消扫描，不回调not_discovery
	 */
	public void stopScan() {
		// The flag is set and the handler cleared before stopping, so the stop leaves the callback
		// nothing to receive.
		scanManager.scanFinished = true;
		scanManager.callbackHandler = null;
		scanManager.stopScan(false, null, null);
	}

	/**
	 * 经典蓝牙(2.0)连接：串口socket，连上后由读线程把数据交给read_message
	 */
	public void connect(String address) {
		// Ends any earlier link first, and with it the earlier thread's reporting rights.
		disconnect();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A malformed address fails at once with 10003.
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			handler.sendEmptyMessage(10003);
			return;
		}
		// 搜索会拖慢连接
		adapter.cancelDiscovery();
		final BluetoothSocket s;
		try {
			// This only creates the socket. The blocking connect runs on the thread below.
			s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			handler.sendEmptyMessage(10003);
			return;
		}
		// Set before the thread starts, so the thread's socket == s checks recognise its own link.
		// After disconnect() or a newer connect, those checks fail and the old thread stays
		// silent.
		socket = s;
		linkOpen = true;
		readThread = new Thread() {
			@Override
			public void run() {
				InputStream input;
				try {
					s.connect();
					input = s.getInputStream();
					output = s.getOutputStream();
				} catch (IOException e) {
					// A socket closed by disconnect is no failure to report.
					if (socket == s) {
						handler.sendEmptyMessage(10003);
					}
					return;
				}
				handler.sendEmptyMessage(10001);
				// Each read returns at most 1024 bytes. Larger replies arrive as several 10000
				// messages.
				byte[] buffer = new byte[1024];
				try {
					while (true) {
						int len = input.read(buffer);
						if (len < 0) {
							throw new IOException("end of stream");
						}
						// The buffer is reused by the next read, so each chunk is copied. A 7-byte
						// read becomes a 7-byte array.
						byte[] data = new byte[len];
						System.arraycopy(buffer, 0, data, 0, len);
						handler.obtainMessage(10000, len, 0, data).sendToTarget();
					}
				} catch (IOException e) {
					if (socket == s) {
						handler.sendEmptyMessage(10002);
					}
				}
			}
		};
		readThread.start();
	}

	/**
	 * BLE连接，nrf服务(type 2及名称以B结尾的锁)
	 */
	public void connectNrf(String address) {
		disconnect();
		// Set after disconnect(), which clears it. connectPending() uses it now if the service is
		// bound, or later from onServiceConnected.
		nrfAddress = address;
		linkOpen = true;
		init();
		connectPending();
	}

	/**
	 * BLE连接，csr服务(type 3)
	 */
	public void connectCsr(String address) {
		disconnect();
		csrAddress = address;
		linkOpen = true;
		init();
		connectPending();
	}

	/**
	 * Hands a waiting address to its service once that service is bound.
	 */
	private void connectPending() {
		if (nrfService != null && nrfAddress != null) {
			// initialize() runs before connect(). If either fails, the failure is reported. The
			// address is cleared in every case, so a later rebind does not retry it.
			if (!nrfService.initialize() || !nrfService.connect(nrfAddress)) {
				handler.sendEmptyMessage(10003);
			}
			nrfAddress = null;
		}
		if (csrService != null && csrAddress != null) {
			if (!csrService.initialize() || !csrService.connect(csrAddress)) {
				handler.sendEmptyMessage(10003);
			}
			csrAddress = null;
		}
	}

	/**
	 * 打开nrf锁TX特征的通知，锁的应答才能收到
	 */
	public void enableNotification() {
		// bluetoothGatt being non-null means the service has started a GATT connection.
		if (nrfService != null && nrfService.bluetoothGatt != null) {
			nrfService.enableTxNotification();
		}
	}

	public void write(byte[] buffer) {
		// Copied locally because disconnect() may null the field from another thread mid-call.
		OutputStream out = output;
		if (out == null) {
			return;
		}
		try {
			out.write(buffer);
			out.flush();
		} catch (IOException e) {
			// Reported as a disconnect, which reaches the callback only while linkOpen is true.
			handler.sendEmptyMessage(10002);
		}
	}

	public void writeNrf(byte[] buffer) {
		if (nrfService != null) {
			nrfService.writeBytes(buffer);
		}
	}

	public void writeCsr(byte[] buffer) {
		if (csrService != null) {
			csrService.writeBytes(buffer);
		}
	}

	/**
	 * 断开当前连接(经典和BLE)，之后不再回调这次连接的事件
	 */
	public void disconnect() {
		// Cleared first so that events already queued from this link are dropped by the handler.
		linkOpen = false;
		nrfAddress = null;
		csrAddress = null;
		// The field is nulled before close(). The read thread's IOException from that close then
		// fails its socket == s check and reports nothing.
		BluetoothSocket s = socket;
		socket = null;
		output = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		if (readThread != null) {
			// Also ends a read that closing the socket does not wake.
			readThread.interrupt();
			readThread = null;
		}
		// Both services are told to disconnect, whichever of them held the link.
		if (nrfService != null) {
			nrfService.disconnect();
		}
		if (csrService != null) {
			csrService.disconnect();
		}
	}

	/**
	 * 断开并解绑服务，与init相对
	 */
	public void destroy() {
		disconnect();
		// Skipped unless init() ran, so a second call does no unregistering or unbinding.
		if (bound) {
			context.unregisterReceiver(gattReceiver);
			context.unbindService(nrfConnection);
			context.unbindService(csrConnection);
			// Android does not call onServiceDisconnected when the client itself unbinds, so the
			// references are cleared here.
			nrfService = null;
			csrService = null;
			bound = false;
		}
	}
}
