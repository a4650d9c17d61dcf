package exception;

import report.ReportableBean;

public interface IExceptionProcess {
    /**
     * Exception filter. <br/>
     * 异常过滤器
     */
    boolean filter(Thread t, Throwable e);

    /**
     * Provide module version.<br/>
     * 提供模块版本
     *
     * @return module version.
     */
    String getModuleVersion();

    /**
     * Get the key values.<br/>
     * 获取Key Value
     *
     * @return key values.
     */
    ReportableBean getKvProperties();
}
