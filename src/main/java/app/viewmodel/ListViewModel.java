/*
 * Holds a LiveData of Resource events for a list screen: emitContent posts a loading state with no
 * data, and emitDone posts success carrying Unit. Both use setValue, so both must be called on the
 * main thread.
 */
package app.viewmodel;

import app.resource.Resource;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;

public final class ListViewModel extends AndroidViewModel {
    private final MutableLiveData events;

    public ListViewModel(Application application) {
        super(application);
        this.events = new MutableLiveData();
    }

    public final void emitContent() {
        this.events.setValue(Resource.Companion.loading(null));
    }

    public final MutableLiveData getEvents() {
        return this.events;
    }

    public final void emitDone() {
        this.events.setValue(Resource.Companion.success(Unit.INSTANCE));
    }
}
