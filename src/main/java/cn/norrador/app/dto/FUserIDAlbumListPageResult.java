/*
 * Carries one FUserIDAlbumListPageDto as the data of a HandleResult; the page object is stored and
 * returned as the same reference.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class FUserIDAlbumListPageResult extends HandleResult {
    private FUserIDAlbumListPageDto data;

    public FUserIDAlbumListPageDto getData() {
        return data;
    }

    public void setData(FUserIDAlbumListPageDto data) {
        this.data = data;
    }
}
