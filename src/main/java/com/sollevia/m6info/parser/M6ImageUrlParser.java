package com.sollevia.m6info.parser;

import com.sollevia.common.parser.AbstractParser;
import com.sollevia.m6info.imageloader.M6Image;

import org.xml.sax.Attributes;

public class M6ImageUrlParser extends AbstractParser<M6Image>{

    private M6Image mResult;

    @Override
    public M6Image getResult() {
        return mResult;
    }

    @Override
    public void OnStartElem(String name, String path, Attributes attributes) {
        if("/image".equals(path)){
            mResult = new M6Image();
        }
    }

    @Override
    public void OnEndElem(String name, String path, String value) {
        if("/image/url".equals(path)){
            mResult.setUrl(value);
        } else if("/image/id".equals(path)){
            // Long.parseLong throws NumberFormatException for an id that is not a number.
            mResult.setId(Long.parseLong(value));
        } else if("/image/copyright".equals(path)){
            mResult.setCopyright(value);
        } else if("/image/title".equals(path)){
            mResult.setTitle(value);
        }
    }
}
