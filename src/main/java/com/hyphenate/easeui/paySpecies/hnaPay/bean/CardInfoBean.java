/*
 * Model of the bankcard.json asset: a top-level list of bank entries. fastjson fills it through
 * the setters in GetCardsInfoFromLocal.createMaps, and its entries are then served by code from
 * that class's map.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

import java.util.List;

public class CardInfoBean {
    /**
     * Order follows the file; createMaps re-indexes it by code.
     */
    private List<cardBean> list;
    public List<cardBean> getList() {
        return list;
    }

    public void setList(List<cardBean> list) {
        this.list = list;
    }

    public static class cardBean {
        /**
         * Key of the lookup map, matched against bank codes in card strings and on bank beans.
         */
        private String code;
        /**
         * Shown in place of the code by DataTransfer and CardsAdapter.
         */
        private String name;
        private String number;
        private String lastFourNumber;
        private String dayquota;
        private String monthquota;
        private String singlequota;
        /**
         * Names of fields in R.drawable, resolved by reflection; getCardInfo lowercases this and
         * bankIcon in place on every lookup, so they must match lowercase resource names.
         */
        private String bankImage;
        private String bankIcon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getLastFourNumber() {
            return lastFourNumber;
        }

        public void setLastFourNumber(String lastFourNumber) {
            this.lastFourNumber = lastFourNumber;
        }

        public String getDayquota() {
            return dayquota;
        }

        public void setDayquota(String dayquota) {
            this.dayquota = dayquota;
        }

        public String getMonthquota() {
            return monthquota;
        }

        public void setMonthquota(String monthquota) {
            this.monthquota = monthquota;
        }

        public String getSinglequota() {
            return singlequota;
        }

        public void setSinglequota(String singlequota) {
            this.singlequota = singlequota;
        }

        public String getBankImage() {
            return bankImage;
        }

        public void setBankImage(String bankImage) {
            this.bankImage = bankImage;
        }

        public String getBankIcon() {
            return bankIcon;
        }

        public void setBankIcon(String bankIcon) {
            this.bankIcon = bankIcon;
        }
    }
}
