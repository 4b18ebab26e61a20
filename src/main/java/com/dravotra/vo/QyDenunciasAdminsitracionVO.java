package com.dravotra.vo;

import java.util.ArrayList;

/**
 * Response wrapper: the capitalized field names appear to be matched to the payload keys when it
 * is mapped.
 */
public class QyDenunciasAdminsitracionVO {

	    /**
	     * Null until set; callers should check isExito before reading it.
	     */
	    private ArrayList<Result> Lista;
	    private boolean Exito;
	    private String Msg;
	    /**
	     * Meaningful mostly when Exito is false; zero is also the default when it is absent.
	     */
	    private int NumeroError;

	    /**
	     *
	     * @return
	     *     The Exito
	     */
	    public boolean isExito() {
	        return Exito;
	    }

	    /**
	     *
	     * @param Exito
	     *     The Exito
	     */
	    public void setExito(boolean Exito) {
	        this.Exito = Exito;
	    }

	    /**
	     *
	     * @return
	     *     The Msg
	     */
	    public String getMsg() {
	        return Msg;
	    }

	    /**
	     *
	     * @param Msg
	     *     The Msg
	     */
	    public void setMsg(String Msg) {
	        this.Msg = Msg;
	    }

	    /**
	     *
	     * @return
	     *     The NumeroError
	     */
	    public int getNumeroError() {
	        return NumeroError;
	    }

	    /**
	     *
	     * @param NumeroError
	     *     The NumeroError
	     */
	    public void setNumeroError(int NumeroError) {
	        this.NumeroError = NumeroError;
	    }

	    /**
	     *
	     * @return
	     *     The Lista
	     */
	    public ArrayList<Result> getLista() {
	        return Lista;
	    }

	    /**
	     *
	     * @param Lista
	     *     The Lista
	     */
	    public void setLista(ArrayList<Result> Lista) {
	        this.Lista = Lista;
	    }

	    /**
	     * A name and id pair for one list entry.
	     */
	    public static class Result {

	        private String Nombre;
	        private int Id;

	        /**
	         *
	         * @return
	         *     The Nombre
	         */
	        public String getNombre() {
	            return Nombre;
	        }

	        /**
	         *
	         * @param Nombre
	         *     The Nombre
	         */
	        public void setNombre(String Nombre) {
	            this.Nombre = Nombre;
	        }

	        /**
	         *
	         * @return
	         *     The Id
	         */
	        public int getId() {
	            return Id;
	        }

	        /**
	         *
	         * @param Id
	         *     The Id
	         */
	        public void setId(int Id) {
	            this.Id = Id;
	        }

	    }
}
