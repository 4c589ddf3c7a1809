/*
 * Stand-in for the Baidu OCR SDK: IDCardResult, written from this app's calls (getName,
 * getGender, getBirthday, getIdNumber, getEthnic, getAddress, toString). This stand-in never
 * produces one (recognition ends in onError), but the type is what callers' listeners receive.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private final Word name;
    private final Word gender;
    private final Word birthday;
    private final Word idNumber;
    private final Word ethnic;
    private final Word address;

    public IDCardResult(Word name, Word gender, Word birthday, Word idNumber, Word ethnic,
                        Word address) {
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.idNumber = idNumber;
        this.ethnic = ethnic;
        this.address = address;
    }

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "IDCardResult{name=" + name + ", gender=" + gender + ", birthday=" + birthday
                + ", idNumber=" + idNumber + ", ethnic=" + ethnic + ", address=" + address + "}";
    }
}
