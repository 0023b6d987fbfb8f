/*
 * Declares, in the nested IView, what a navigation screen must offer: selecting or resetting
 * navigation items by position, plus its set-up steps.
 */
package com.example.administrator.sdsweather.adapter;

public interface IMainConstraint {
    interface IView {
        void setNavSelectionByPosition(int position);

        void setAllNavNormal();

        void initSetListener();

        void initFragment();

        void initData();

        void initPresenter();
    }
}
