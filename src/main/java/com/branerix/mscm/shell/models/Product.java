/*
 * Holds one row of the Product table, filled and written by ProductsCRUD. The sequence is text
 * that ProductsCRUD casts to an integer to sort rows. Modules is kept as a single string column.
 */
package com.branerix.mscm.shell.models;

/**
 * A product app shown on the dashboard grid (table Product).
 */
public class Product {

    private int ID;
    private String name;
    private String sequence;
    private String modules;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getModules() {
        return modules;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }
}
