/*
 * Supplies fresh empty containers: construct returns a new insertion-ordered LinkedHashSet and
 * createInstance returns a new EntryCollection, so callers never share an instance.
 * WifiInterferenceAnalyzer.measureInterference returns a new instance of this class when it
 * succeeds.
 */
package app.network;

import com.google.android.gms.common.internal.zas;

import app.collection.EntryCollection;
import app.factory.FactoryConfig;
import app.factory.ObjectFactory;
import app.http.HttpClient;
import app.task.TaskExecutor;

import java.util.LinkedHashSet;

public class DefaultFactory implements zas, TaskExecutor, ObjectFactory {
    public DefaultFactory() {
    }

    public DefaultFactory(FactoryConfig config) {

    }

    public void configure(HttpClient client, float spectralEfficiency, float packetLossPct, float bandwidthMBps) {
        throw null;
    }

    @Override
    public Object construct() {
        return new LinkedHashSet<>();

    }

    @Override
    public Object createInstance() {
        return new EntryCollection();
    }
}
