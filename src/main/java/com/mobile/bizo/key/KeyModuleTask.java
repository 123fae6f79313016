/*
 * Checks an unlock key against a remote key server on a background thread. doInBackground derives
 * a device id from build properties and MD5-hashes it together with the key and fixed salts. It
 * sends the name, key, id and hash as query parameters, then parses the reply into a TaskResult
 * with a KeyModuleResult code, calling onItemsUnlocked or onAllItemsUnlocked on success. The first
 * error reached sets result and stops the later steps. A listener attached either before or after
 * completion receives the progress message and the finished result.
 */
package com.mobile.bizo.key;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.common.NetHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class KeyModuleTask extends AsyncTask<Object, Object, Object> implements KeyTask {

	public enum KeyModuleResult {
		SERVER_ERROR, CONNECTION_ERROR, DEVICE_ERROR,
		HASH_ERROR, KEY_ERROR, SOME_ITEMS_UNLOCKED,
		ALL_ITEMS_UNLOCKED
	}

	private String appName;
	private String key;
	private static final String randomNumbers = "<SALT_PREFIX>";
	private static final String randomNumbers2 = "<SALT_MIDDLE>";
	private static final String randomNumbers2_2 = "<SALT_SUFFIX>";
	private String progressMessage = "Verifying the key...";
	private TaskResult result;
	private KeyTaskListener resultListener;
	private Context context;
	
	@Override
	protected void onPostExecute(Object result) {
		if(resultListener!=null) {
			resultListener.onResult(this.result);
			this.result = null;
			resultListener = null;
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		String deviceId = buildDeviceId();
		// The key and the device id are wrapped in three fixed salts before hashing, so the same
		// key gives a different hash for each device id.
		String finalKey = randomNumbers + key + randomNumbers2 + deviceId + randomNumbers2_2;
		String hash = HashHelper.calculateMD5(finalKey);
		
		if(hash==null) {
			this.result = new TaskResult(true, false, "Your device is not supported. We are sorry.");
			result.setResult(KeyModuleResult.DEVICE_ERROR);
		}
		
		// The IOException path leaves answer null and sets result, so the inner check keeps
		// handleAnswer from running on a null answer.
		if(result==null) {
			String answer = requestAnswer(deviceId, hash);
			
			if(result==null) {
				handleAnswer(answer);
			}
		}
		
		return null;
	}
	
	public KeyModuleTask(Context context, String appName, String key, String progressMessage) {
		this.context = context;
		this.appName = appName;
		this.key = key;
		
		if(progressMessage==null) {
			progressMessage = "Verifying the key...";
		}
		
		this.progressMessage = progressMessage;
	}
	
	@Override
	public final void execute2() {		
		execute(new Void[] {null});
	}
	
	@Override
	public final void setListener(KeyTaskListener listener) {
		this.resultListener = listener;
		
		// A listener attached after the task has already finished without one gets the ready
		// result at once.
		if(listener!=null) {
			listener.onProgress(progressMessage, 0);
			
			if(result!=null) {
				if(result.getReady()) {
					listener.onResult(result);
				}
			}
		}
	}
	
	private String buildDeviceId() {
		String deviceId;
		
		String tmp = "35";
        // Each step appends one digit, the length mod 10; a 12-character BOARD appends 2, so tmp
        // always ends up nine characters long.
        tmp += Build.BOARD.length() % 10;
        tmp += Build.BRAND.length() % 10;
        tmp += Build.CPU_ABI.length() % 10;
        tmp += Build.DEVICE.length() % 10;
        tmp += Build.MANUFACTURER.length() % 10;
        tmp += Build.MODEL.length() % 10;
        tmp += Build.PRODUCT.length() % 10;
        
        try {
        	String serialNumber = Build.class.getField("SERIAL").toString();
	        // Both halves come from int hash codes widened to long; the UUID string minus its four
	        // hyphens gives a 32-hex-digit id.
	        UUID uuid = new UUID(tmp.hashCode(), serialNumber.hashCode());  
	        deviceId = uuid.toString().replace("-", ""); 
        } catch (Exception e) {
        	String macAddress = "0123456789";
        	
	        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        if(wm!=null) {
	        	boolean canObtainInfo = true;
	        	String permission = "android.permission.ACCESS_WIFI_STATE";
	        	// Without ACCESS_WIFI_STATE the placeholder address is kept, so the id then
	        	// depends only on the build digits.
	        	if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
	        		canObtainInfo = false;
	        		Log.e("KeyModuleTask", "Permission "+permission+" is required");
	        	}
	        	
	        	if(canObtainInfo) {
		        	macAddress = wm.getConnectionInfo().getMacAddress();
		        	if(macAddress == null || macAddress.length()<=0) {
		        		macAddress = "0123456789";
		        	}
	        	}
	        }
	        
	        UUID uuid = new UUID(tmp.hashCode(), macAddress.hashCode());  
	        deviceId = uuid.toString().replace("-", ""); 	
        }
        
        return deviceId;
    }
	
	private String requestAnswer(String deviceId, String hash) {
		String result = null;
		String url = String.format("http://keyserver.example/keys/index.php?n=%s&k=%s&i=%s&h=%s", appName, key, deviceId, hash);
		
		try {
			result = NetHelper.connectForAnswer(url);
		}catch (IOException e) {
			this.result = new TaskResult(true, false, "Could not connect with server. Check your Internet connection.");
			this.result.setResult(KeyModuleResult.CONNECTION_ERROR);
		}
		
		return result;
	}
	
	private void handleAnswer(String answer) {
		// Replies are compared case-insensitively after trimming: "error", "nokey", or "ok|all"
		// and "ok|<ids>".
		answer = answer.trim().toLowerCase();
		
		if(answer.equals("error")) {
			result = new TaskResult(true, false, "We are unable to verify your key. Please contact us.");
			result.setResult(KeyModuleResult.HASH_ERROR);
		} else if(answer.equals("nokey")) {
			result = new TaskResult(true, false, "Your key is incorrect or inactive.");
			result.setResult(KeyModuleResult.KEY_ERROR);
		} else {
			String[] expTmp = answer.split("\\|");
			
			if(expTmp.length==2 && expTmp[0].equals("ok")) {
				if(expTmp[1].equals("all")) {
					onAllItemsUnlocked();
					result = new TaskResult(true, true, null);
					result.setResult(KeyModuleResult.ALL_ITEMS_UNLOCKED);
				} else {
					List<Integer> itemIds = new ArrayList<Integer>();
	
					// For "ok|3, 7,x" the ids become [3, 7]; x fails to parse and is logged and
					// skipped. The reply still counts as SOME_ITEMS_UNLOCKED even when no id
					// parses.
					String[] itemsString = expTmp[1].split(",");
					for(String itemIdString: itemsString) {
						try {
							Integer itemId = Integer.valueOf(itemIdString.trim());
							itemIds.add(itemId);
						}catch (NumberFormatException e) {
							Log.d("KeyModule", "Invalid itemId: "+itemIdString);
						}
					}
	
					onItemsUnlocked(itemIds);
					result = new TaskResult(true, true, null);
					result.setResult(KeyModuleResult.SOME_ITEMS_UNLOCKED);
				}
				
			} else {
				// Any other shape, such as a missing or extra pipe segment, is treated as a server
				// error.
				result = new TaskResult(true, false, "Server didn't respond. Try again later or contact us if problem persists.");
				result.setResult(KeyModuleResult.SERVER_ERROR);
			}
		}
	}
	
	protected abstract void onItemsUnlocked(List<Integer> items);
	protected abstract void onAllItemsUnlocked();
}
