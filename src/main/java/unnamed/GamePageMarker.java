package unnamed;

/**
 * 标记接口，没有成员；承载游戏页的 LuckySdkFragment 实现它
 */
public interface GamePageMarker {
}
