package cloud.landevex;

/**
 * 限流记录实体类
 * <p>
 * 用于存储单个URL的限流状态信息，包含限流开始时间和持续时长。
 * 
 * 核心属性：
 * - limitStartTime：限流开始的时间戳，用于计算限流是否过期
 * - limitDuration：限流持续的时间长度（毫秒），决定限流的生效期限
 */
public final class RateLimitRecord {
    /**
     * 限流开始时间戳
     * 用于计算当前时间是否在限流期内
     */
    public long limitStartTime;
    
    /**
     * 限流持续时长（毫秒）
     * 从服务器响应中获取，定义限流的持续时间
     */
    public long limitDuration;

}
