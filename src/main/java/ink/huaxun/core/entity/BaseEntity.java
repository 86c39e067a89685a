package ink.huaxun.core.entity;

/**
 * Base class of the application's entities.
 */
public class BaseEntity {
}
