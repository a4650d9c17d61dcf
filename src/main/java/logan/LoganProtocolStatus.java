package logan;

/**
 * The listener that {@link LoganApi#setOnLoganProtocolStatus} takes for the log writer's status.
 */
public interface LoganProtocolStatus {
}
