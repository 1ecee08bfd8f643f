package scouter;

/**
 * リンク先一覧の表レンダラー（縞模様）
 */
public class ToLinkResultTableRenderer extends StripeTableRenderer {
}
