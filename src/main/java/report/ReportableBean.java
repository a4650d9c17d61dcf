package report;

/**
 * A bean whose fields are reported with a crash (IExceptionProcess.getKvProperties); the collector
 * reads them by reflection, so it has no members of its own.
 */
public interface ReportableBean {
}
