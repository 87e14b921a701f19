/*
 * Supplies an MRect bind rectangle for a media source, given videoRecCnt.
 */
package evmetia.veenginev4.mediasrc;

import evmetia.veutils.MRect;

public interface IGetMediaSrcBindRectCallback {

    /**
     * 获取媒体源的绑定区域数据。
     *
     */
    public MRect onGetMediaSrcBindRect(int videoRecCnt);

}
