/*
 * Empty abstract base shared by response entities, so JsonUtil.fromJson can accept any of them.
 */
package growing.home.entity;

public abstract class BaseEntity {
}
