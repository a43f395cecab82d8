// Stand-in for the ijk player SDK's video widget: asked to hide the host's video buttons.
package tv.danmaku.ijk.media.widget;

public interface HideDelegate {
	void hideVideoButtons();
}
