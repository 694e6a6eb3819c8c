/* Stand-in for the game-services SDK's metrics: the started MRGService records them. */
package ru.pelraro.mrgservice;

import java.util.Arrays;

public class MRGSMetrics {

    public static void addMetric(int metricId, int value, int unit, int objectId) {
        MRGService.instance().metrics.add(Arrays.asList(metricId, value, unit, objectId));
    }
}
