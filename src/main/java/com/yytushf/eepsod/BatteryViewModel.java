package com.yytushf.eepsod;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.erywua.nvbcza.BatteryInfo;
import com.erywua.nvbcza.ChargeState;

import java.util.Locale;

/**
 * The battery state from the (sticky) ACTION_BATTERY_CHANGED broadcast. Every update sets the
 * BatteryInfo first, then the ChargeState, so a ChargeState observer sees the current percent.
 */
public class BatteryViewModel extends AndroidViewModel {

    private final MutableLiveData<ChargeState> chargeState = new MutableLiveData<ChargeState>() {
        @Override
        protected void onActive() {
            // Screens observe the state before the info: a state replayed on start is sent again
            // once every observer is active, so it meets the current percent.
            if (getValue() != null) postValue(getValue());
        }
    };
    private final MutableLiveData<BatteryInfo> batteryInfo = new MutableLiveData<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public BatteryViewModel(@NonNull Application application) {
        super(application);
        Intent sticky = application.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
    }

    private void update(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int percent = scale > 0 ? level * 100 / scale : level;
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        int millivolts = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        int tenthsCelsius = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        String voltage = String.format(Locale.US, "%.2fV", millivolts / 1000f);
        String temperature = String.format(Locale.US, "%.1f", tenthsCelsius / 10f);
        String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        batteryInfo.setValue(new BatteryInfo(percent, health, voltage, temperature, technology));
        chargeState.setValue(new ChargeState(plugged));
    }

    public LiveData<ChargeState> getChargeState() {
        return chargeState;
    }

    public LiveData<BatteryInfo> getBatteryInfo() {
        return batteryInfo;
    }

    public LiveData<ChargeState> chargeLiveData() {
        return chargeState;
    }

    public LiveData<BatteryInfo> batteryLiveData() {
        return batteryInfo;
    }

    @Override
    protected void onCleared() {
        getApplication().unregisterReceiver(receiver);
    }
}
