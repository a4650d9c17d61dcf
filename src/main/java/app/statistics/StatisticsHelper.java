/*
 * Declares nothing of its own; everything it offers comes from CloudUtils.
 */
package app.statistics;

import app.cursor.CloudUtils;

public final class StatisticsHelper extends CloudUtils {
}
