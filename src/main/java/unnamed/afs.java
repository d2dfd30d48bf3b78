package unnamed;

/**
 * 标记接口，没有成员
 */
public interface afs {
}
