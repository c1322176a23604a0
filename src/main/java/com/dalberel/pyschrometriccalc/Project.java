/*
 * Holds one project's data under a UUID: two Pressure states, three Temperature objects and a
 * pressure number, each created fresh so that no field starts null.
 */
package com.dalberel.pyschrometriccalc;

import com.dalberel.psychrometrics.Pressure;
import com.dalberel.psychrometrics.Temperature;

import java.util.UUID;

public class Project {

    private UUID uuid;
    private Pressure inputState;
    private Pressure outputState;
    private Temperature firstProcess;
    private Temperature secondProcess;
    private Temperature thirdProcess;
    private double pressure;


    /**
     * Without an id the project gets a random UUID; the other constructor keeps a given identity.
     */
    public Project() {
        this(UUID.randomUUID());
    }

    public Project(UUID uuid){

        this.uuid = uuid;
        this.inputState = new Pressure();
        this.outputState = new Pressure();
        this.firstProcess = new Temperature();
        this.secondProcess = new Temperature();
        this.thirdProcess = new Temperature();
        this.pressure = 0;

    }
}
