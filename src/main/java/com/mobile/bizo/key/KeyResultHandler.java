package com.mobile.bizo.key;

/**
 * Passes the result of a key task to the KeyActivity's hooks.
 */
final class KeyResultHandler {
	private KeyActivity activity;
	
	KeyResultHandler(KeyActivity activity) {
		this.activity = activity;
	}
	
	final void handleResult(TaskResult result) {
		// the task is done, it must not be retained and attached again
		activity.keyTask = null;
		
		KeyModuleTask.KeyModuleResult moduleResult = result.getResult();
		
		if(result.isSuccess()) {
			if(moduleResult==KeyModuleTask.KeyModuleResult.ALL_ITEMS_UNLOCKED) {
				activity.onUnlockAllItems();
			}else if(moduleResult==KeyModuleTask.KeyModuleResult.SOME_ITEMS_UNLOCKED) {
				activity.onUnlockSomeItems();
			}
		}else if(!activity.handleUnlockError(moduleResult)) {
			if(moduleResult==KeyModuleTask.KeyModuleResult.CONNECTION_ERROR) {
				activity.onConnectionError();
			}else if(moduleResult==KeyModuleTask.KeyModuleResult.DEVICE_ERROR) {
				activity.onDeviceError();
			}else if(moduleResult==KeyModuleTask.KeyModuleResult.HASH_ERROR) {
				activity.onHashError();
			}else if(moduleResult==KeyModuleTask.KeyModuleResult.KEY_ERROR) {
				activity.onKeyError();
			}else {
				activity.onServerError();
			}
		}
	}
}
